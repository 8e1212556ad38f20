// Stand-in for the Backendless client SDK: Backendless.Data / Backendless.Persistence.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;

public class PersistenceService {
    PersistenceService() {
    }

    /** The table of the class: its simple name, or "Users" for BackendlessUser. */
    public <E> DataStore<E> of(Class<E> entityClass) {
        return new DataStore<>(entityClass);
    }

    public <E> void save(final E entity, AsyncCallback<E> callback) {
        LocalService.answer(callback, new LocalService.Call<E>() {
            @Override
            public E run() {
                return Backendless.service().save(entity);
            }
        });
    }
}
