/*
 * Holds one feedback message with the sender's email and name, and persists it through Backendless
 * Data under the Feedback class. Each method is one call on Backendless.Data.of(Feedback.class):
 * instance methods save or remove this record, and static ones fetch records by id, first, last or
 * query. Every operation has a blocking form, a Future form that throws
 * UnsupportedOperationException on Android, and an AsyncCallback form usable on any platform.
 */
package com.cylavik.production.everbook.model;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.BackendlessDataQuery;

public class Feedback
{
    /**
     * ownerId, objectId, created and updated can only be read; they are null on a Feedback built
     * locally and set only on records that Backendless returns.
     */
    private String ownerId;
    private String objectId;
    private String message;
    private String email;
    private String name;
    private java.util.Date created;
    private java.util.Date updated;

    public String getOwnerId()
    {
        return ownerId;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * message, email and name are the fields a caller fills before saving. None is checked here,
     * so null or empty values go to save as they are.
     */
    public void setMessage( String message )
    {
        this.message = message;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail( String email )
    {
        this.email = email;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public java.util.Date getCreated()
    {
        return created;
    }

    public java.util.Date getUpdated()
    {
        return updated;
    }

    /**
     * Blocks until Backendless has stored the record and returns the record it sends back.
     */
    public Feedback save()
    {
        return Backendless.Data.of( Feedback.class ).save( this );
    }

    /**
     * The Android check runs before the Future is made, so on Android nothing is sent. On other
     * platforms the Future is returned while the save is still running.
     */
    public Future<Feedback> saveAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Feedback> future = new Future<>();
        Backendless.Data.of( Feedback.class ).save( this, future );

        return future;
    }

    /**
     * Returns immediately; the result or fault reaches callback.
     */
    public void saveAsync( AsyncCallback<Feedback> callback )
    {
        Backendless.Data.of( Feedback.class ).save( this, callback );
    }

    /**
     * Blocking delete of this record; the Long comes straight from Backendless.
     */
    public Long remove()
    {
        return Backendless.Data.of( Feedback.class ).remove( this );
    }

    public Future<Long> removeAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Long> future = new Future<>();
        Backendless.Data.of( Feedback.class ).remove( this, future );

        return future;
    }

    public void removeAsync( AsyncCallback<Long> callback )
    {
        Backendless.Data.of( Feedback.class ).remove( this, callback );
    }

    /**
     * Blocking fetch of one record by objectId.
     */
    public static Feedback findById( String id )
    {
        return Backendless.Data.of( Feedback.class ).findById( id );
    }

    public static Future<Feedback> findByIdAsync( String id )
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Feedback> future = new Future<>();
        Backendless.Data.of( Feedback.class ).findById( id, future );

        return future;
    }

    public static void findByIdAsync( String id, AsyncCallback<Feedback> callback )
    {
        Backendless.Data.of( Feedback.class ).findById( id, callback );
    }

    /**
     * Returns the first stored record in Backendless order, blocking the calling thread.
     */
    public static Feedback findFirst()
    {
        return Backendless.Data.of( Feedback.class ).findFirst();
    }

    public static Future<Feedback> findFirstAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Feedback> future = new Future<>();
        Backendless.Data.of( Feedback.class ).findFirst( future );

        return future;
    }

    public static void findFirstAsync( AsyncCallback<Feedback> callback )
    {
        Backendless.Data.of( Feedback.class ).findFirst( callback );
    }

    /**
     * Counterpart of findFirst for the last stored record.
     */
    public static Feedback findLast()
    {
        return Backendless.Data.of( Feedback.class ).findLast();
    }

    public static Future<Feedback> findLastAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Feedback> future = new Future<>();
        Backendless.Data.of( Feedback.class ).findLast( future );

        return future;
    }

    public static void findLastAsync( AsyncCallback<Feedback> callback )
    {
        Backendless.Data.of( Feedback.class ).findLast( callback );
    }

    /**
     * Returns the records matching query as a BackendlessCollection.
     */
    public static BackendlessCollection<Feedback> find( BackendlessDataQuery query )
    {
        return Backendless.Data.of( Feedback.class ).find( query );
    }

    /**
     * Throws on Android like the other Future forms; use the callback overload there.
     */
    public static Future<BackendlessCollection<Feedback>> findAsync( BackendlessDataQuery query )
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<BackendlessCollection<Feedback>> future = new Future<>();
        Backendless.Data.of( Feedback.class ).find( query, future );

        return future;
    }

    public static void findAsync( BackendlessDataQuery query, AsyncCallback<BackendlessCollection<Feedback>> callback )
    {
        Backendless.Data.of( Feedback.class ).find( query, callback );
    }
}
