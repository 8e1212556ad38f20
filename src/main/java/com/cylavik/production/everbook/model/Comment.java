/*
 * Holds one comment, with its text and author, and persists it through Backendless Data under the
 * Comment class. Instance methods save or remove this object, and static methods load comments by
 * id, as the first or last one, or by query, each with a single call on
 * Backendless.Data.of(Comment.class). Every operation comes in three forms: blocking;
 * Future-returning, which throws UnsupportedOperationException on Android before any request; and
 * callback-based, which works everywhere. compareTo orders comments oldest first.
 */
package com.cylavik.production.everbook.model;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.BackendlessDataQuery;

import java.util.Date;

public class Comment implements Comparable<Comment>
{
    /**
     * ownerId, objectId, created and updated have no setters, so they stay null on a Comment built
     * locally and carry values only on objects that Backendless returns.
     */
    private String ownerId;
    private String objectId;
    private Date created;
    private String text;
    private Date updated;
    private com.backendless.BackendlessUser author;

    public String getOwnerId()
    {
        return ownerId;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public Date getCreated()
    {
        return created;
    }

    public String getText()
    {
        return text;
    }
    /**
     * Text and author are the only fields a caller can set before saving.
     */
    public void setText( String text )
    {
        this.text = text;
    }

    public Date getUpdated()
    {
        return updated;
    }

    public com.backendless.BackendlessUser getAuthor()
    {
        return author;
    }
    public void setAuthor( com.backendless.BackendlessUser author )
    {
        this.author = author;
    }

    /**
     * Blocks until the save finishes and returns the comment that Backendless sends back.
     */
    public com.cylavik.production.everbook.model.Comment save()
    {
        return Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).save( this );
    }

    /**
     * Throws on Android before any request, so Android code must use the callback overload.
     * Elsewhere the Future is passed to save as its callback and returned at once, before the save
     * ends.
     */
    public Future<com.cylavik.production.everbook.model.Comment> saveAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<com.cylavik.production.everbook.model.Comment> future = new Future<>();
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).save( this, future );

        return future;
    }

    /**
     * Returns at once; the saved comment or the error arrives through callback.
     */
    public void saveAsync( AsyncCallback<com.cylavik.production.everbook.model.Comment> callback )
    {
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).save( this, callback );
    }

    /**
     * Blocking delete of this comment; the Long result is passed through from Backendless
     * unchanged.
     */
    public Long remove()
    {
        return Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).remove( this );
    }

    /**
     * Same Android restriction as saveAsync(); use removeAsync with a callback there.
     */
    public Future<Long> removeAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<Long> future = new Future<>();
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).remove( this, future );

        return future;
    }

    public void removeAsync( AsyncCallback<Long> callback )
    {
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).remove( this, callback );
    }

    /**
     * Loads one comment by its objectId, blocking like every other overload that takes no callback
     * or Future.
     */
    public static com.cylavik.production.everbook.model.Comment findById( String id )
    {
        return Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findById( id );
    }

    public static Future<com.cylavik.production.everbook.model.Comment> findByIdAsync( String id )
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<com.cylavik.production.everbook.model.Comment> future = new Future<>();
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findById( id, future );

        return future;
    }

    public static void findByIdAsync( String id, AsyncCallback<com.cylavik.production.everbook.model.Comment> callback )
    {
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findById( id, callback );
    }

    /**
     * findFirst and findLast return the first or last stored comment in Backendless order, and
     * neither takes a filter.
     */
    public static com.cylavik.production.everbook.model.Comment findFirst()
    {
        return Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findFirst();
    }

    public static Future<com.cylavik.production.everbook.model.Comment> findFirstAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<com.cylavik.production.everbook.model.Comment> future = new Future<>();
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findFirst( future );

        return future;
    }

    public static void findFirstAsync( AsyncCallback<com.cylavik.production.everbook.model.Comment> callback )
    {
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findFirst( callback );
    }

    public static com.cylavik.production.everbook.model.Comment findLast()
    {
        return Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findLast();
    }

    public static Future<com.cylavik.production.everbook.model.Comment> findLastAsync()
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<com.cylavik.production.everbook.model.Comment> future = new Future<>();
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findLast( future );

        return future;
    }

    public static void findLastAsync( AsyncCallback<com.cylavik.production.everbook.model.Comment> callback )
    {
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).findLast( callback );
    }

    /**
     * query decides which comments match, and the result is a BackendlessCollection rather than a
     * list.
     */
    public static BackendlessCollection<com.cylavik.production.everbook.model.Comment> find( BackendlessDataQuery query )
    {
        return Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).find( query );
    }

    public static Future<BackendlessCollection<com.cylavik.production.everbook.model.Comment>> findAsync( BackendlessDataQuery query )
    {
        if( Backendless.isAndroid() )
        {
            throw new UnsupportedOperationException( "Using this method is restricted in Android" );
        }
        Future<BackendlessCollection<com.cylavik.production.everbook.model.Comment>> future = new Future<>();
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).find( query, future );

        return future;
    }

    /**
     * Callback form of find, the query variant that does not throw on Android.
     */
    public static void findAsync( BackendlessDataQuery query, AsyncCallback<BackendlessCollection<com.cylavik.production.everbook.model.Comment>> callback )
    {
        Backendless.Data.of( com.cylavik.production.everbook.model.Comment.class ).find( query, callback );
    }

    /**
     * Ascending by creation time; equal times give 0. Both comments must have a created date, so
     * only saved comments can be compared.
     */
    @Override
    public int compareTo(Comment another)
    {
        // Long.compare avoids casting a millisecond difference to int, which could wrap: times 0
        // and 3,000,000,000 differ by more than Integer.MAX_VALUE.
        return Long.compare(this.getCreated().getTime(), another.getCreated().getTime());
    }
}
