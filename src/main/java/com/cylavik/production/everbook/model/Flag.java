/*
 * Holds a named flag with an integer type and persists it through Backendless Data under the Flag
 * class. Instance methods save or remove this flag, and static methods fetch flags by id, first,
 * last or query, each with a single call on Backendless.Data.of(Flag.class). Each operation exists
 * as a blocking call, as a Future form that throws UnsupportedOperationException on Android before
 * any request, and as an AsyncCallback form.
 */
package com.cylavik.production.everbook.model;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.BackendlessDataQuery;

public class Flag
{
    /**
     * ownerId, updated, created and objectId have getters only, so they are null on a Flag built
     * locally and hold values only on flags that Backendless returns.
     */
    private String ownerId;
    private java.util.Date updated;
    private java.util.Date created;
    private String objectId;
    /**
     * Boxed Integer, so an unset type is null rather than 0.
     */
    private Integer type;
    private String name;

    public String getOwnerId()
    {
        return ownerId;
    }

    public java.util.Date getUpdated()
    {
        return updated;
    }

    public java.util.Date getCreated()
    {
        return created;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public Integer getType()
    {
        return type;
    }

    public void setType( Integer type )
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * Blocks until the save finishes and returns the flag that Backendless sends back.
     */
    public Flag save()
    {
        return Backendless.Data.of( Flag.class ).save( this );
    }

    /**
     * On Android this throws before sending anything. Elsewhere the Future is passed to save as
     * its callback and returned before the save completes.
     */
    public Future<Flag> saveAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Flag> future = new Future<>();
        Backendless.Data.of( Flag.class ).save( this, future );

        return future;
    }

    /**
     * Non-blocking form that works on Android; the outcome reaches callback.
     */
    public void saveAsync( AsyncCallback<Flag> callback )
    {
        Backendless.Data.of( Flag.class ).save( this, callback );
    }

    /**
     * Blocking delete of this flag, returning the Long that Backendless gives.
     */
    public Long remove()
    {
        return Backendless.Data.of( Flag.class ).remove( this );
    }

    public Future<Long> removeAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Long> future = new Future<>();
        Backendless.Data.of( Flag.class ).remove( this, future );

        return future;
    }

    public void removeAsync( AsyncCallback<Long> callback )
    {
        Backendless.Data.of( Flag.class ).remove( this, callback );
    }

    /**
     * Blocking fetch of one flag by objectId.
     */
    public static Flag findById( String id )
    {
        return Backendless.Data.of( Flag.class ).findById( id );
    }

    public static Future<Flag> findByIdAsync( String id )
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Flag> future = new Future<>();
        Backendless.Data.of( Flag.class ).findById( id, future );

        return future;
    }

    public static void findByIdAsync( String id, AsyncCallback<Flag> callback )
    {
        Backendless.Data.of( Flag.class ).findById( id, callback );
    }

    /**
     * findFirst and findLast return the first or last stored flag in Backendless order, without
     * any filter.
     */
    public static Flag findFirst()
    {
        return Backendless.Data.of( Flag.class ).findFirst();
    }

    public static Future<Flag> findFirstAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Flag> future = new Future<>();
        Backendless.Data.of( Flag.class ).findFirst( future );

        return future;
    }

    public static void findFirstAsync( AsyncCallback<Flag> callback )
    {
        Backendless.Data.of( Flag.class ).findFirst( callback );
    }

    public static Flag findLast()
    {
        return Backendless.Data.of( Flag.class ).findLast();
    }

    public static Future<Flag> findLastAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Flag> future = new Future<>();
        Backendless.Data.of( Flag.class ).findLast( future );

        return future;
    }

    public static void findLastAsync( AsyncCallback<Flag> callback )
    {
        Backendless.Data.of( Flag.class ).findLast( callback );
    }

    /**
     * Blocking query; query selects which flags come back in the BackendlessCollection.
     */
    public static BackendlessCollection<Flag> find( BackendlessDataQuery query )
    {
        return Backendless.Data.of( Flag.class ).find( query );
    }

    public static Future<BackendlessCollection<Flag>> findAsync( BackendlessDataQuery query )
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<BackendlessCollection<Flag>> future = new Future<>();
        Backendless.Data.of( Flag.class ).find( query, future );

        return future;
    }

    /**
     * Callback form of find, which does not throw on Android.
     */
    public static void findAsync( BackendlessDataQuery query, AsyncCallback<BackendlessCollection<Flag>> callback )
    {
        Backendless.Data.of( Flag.class ).find( query, callback );
    }
}
