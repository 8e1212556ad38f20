// Stand-in for the Backendless client SDK: one table's data calls (Backendless.Data.of(X.class)).
package com.backendless;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.BackendlessDataQuery;

/**
 * Blocking calls answer directly and throw a BackendlessException for a fault; the AsyncCallback
 * overloads do the work at once and post the answer to the main thread.
 */
public class DataStore<E> {
    private final Class<E> entityClass;

    DataStore(Class<E> entityClass) {
        this.entityClass = entityClass;
    }

    public E save(E entity) {
        return Backendless.service().save(entity);
    }

    /**
     * Unlike the SDK, which runs async calls on a background thread, these overloads do the work
     * on the caller's thread before returning; only the answer waits for the main looper.
     */
    public void save(final E entity, AsyncCallback<E> callback) {
        LocalService.answer(callback, new LocalService.Call<E>() {
            @Override
            public E run() {
                return save(entity);
            }
        });
    }

    public Long remove(E entity) {
        return Backendless.service().remove(entity);
    }

    public void remove(final E entity, AsyncCallback<Long> callback) {
        LocalService.answer(callback, new LocalService.Call<Long>() {
            @Override
            public Long run() {
                return remove(entity);
            }
        });
    }

    public E findById(String id) {
        return Backendless.service().findById(entityClass, id);
    }

    public void findById(final String id, AsyncCallback<E> callback) {
        LocalService.answer(callback, new LocalService.Call<E>() {
            @Override
            public E run() {
                return findById(id);
            }
        });
    }

    public E findFirst() {
        return Backendless.service().findEnd(entityClass, true);
    }

    public void findFirst(AsyncCallback<E> callback) {
        LocalService.answer(callback, new LocalService.Call<E>() {
            @Override
            public E run() {
                return findFirst();
            }
        });
    }

    public E findLast() {
        return Backendless.service().findEnd(entityClass, false);
    }

    public void findLast(AsyncCallback<E> callback) {
        LocalService.answer(callback, new LocalService.Call<E>() {
            @Override
            public E run() {
                return findLast();
            }
        });
    }

    public BackendlessCollection<E> find(BackendlessDataQuery query) {
        return Backendless.service().find(entityClass, query);
    }

    public void find(final BackendlessDataQuery query, AsyncCallback<BackendlessCollection<E>> callback) {
        LocalService.answer(callback, new LocalService.Call<BackendlessCollection<E>>() {
            @Override
            public BackendlessCollection<E> run() {
                return find(query);
            }
        });
    }
}
