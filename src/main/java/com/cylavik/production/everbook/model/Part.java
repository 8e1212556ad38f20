/*
 * Holds one story part as a Backendless data object and wraps the Backendless Data API for its own
 * table. Plain fields carry the row's columns and its relations to comments, liking users, the
 * parent Story and the author. The instance methods save or remove this object, and the static
 * methods look Parts up. Each operation comes in three forms: a blocking call, a Future form that
 * throws on Android, and a callback form. Parts sort by their created date through compareTo.
 */
package com.cylavik.production.everbook.model;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.BackendlessDataQuery;

import java.util.Date;
import java.util.List;

public class Part implements Comparable<Part> {
    /**
     * Like created, updated and ownerId, this has no setter here, so a Part gets its value only
     * from a save or find result.
     */
    private String objectId;
    private Date updated;
    private Date created;
    private List<Comment> comments;
    private List<BackendlessUser> likes;
    private String text;
    private String flags;
    /**
     * Parent story; Story in turn keeps a Part as its excerpt, so the two types refer to each
     * other.
     */
    private Story story;
    private BackendlessUser author;
    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getObjectId() {
        return objectId;
    }

    public Story getStory() {
        return story;
    }

    public void setStory(Story story) {
        this.story = story;
    }

    public List<Comment> getComments() {return comments;}

    public void setComments(List<Comment> comments) {this.comments = comments;}

    public List<BackendlessUser> getLikes() {return likes;}

    public void setLikes(List<BackendlessUser> likes) {this.likes = likes;}

    public BackendlessUser getAuthor() {return author;}

    public void setAuthor(BackendlessUser author) {this.author = author;}

    /**
     * Blocks until the service answers, so it must not run on Android's main thread; the returned
     * Part is the stored record with its objectId and dates.
     */
    public Part save() {
        return Backendless.Data.of( Part.class ).save( this );
    }

    /**
     * The Android check runs before any request, so on Android nothing is sent and callers must
     * use the callback overload. Elsewhere the Future itself is handed to save as the result
     * callback and is returned at once, before the result arrives.
     */
    public Future<Part> saveAsync() {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Part> future = new Future<Part>(  );
        Backendless.Data.of( Part.class ).save( this, future );

        return future;
    }

    public void saveAsync( AsyncCallback<Part> callback )
    {
        Backendless.Data.of( Part.class ).save( this, callback );
    }

    /**
     * Returns the Long the service reports for the delete; this Part needs an objectId from an
     * earlier save or find.
     */
    public Long remove() {
        return Backendless.Data.of( Part.class ).remove( this );
    }

    public Future<Long> removeAsync() {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Long> future = new Future<Long>(  );
        Backendless.Data.of( Part.class ).remove( this, future );

        return future;
    }

    public void removeAsync( AsyncCallback<Long> callback )
    {
        Backendless.Data.of( Part.class ).remove( this, callback );
    }

    /**
     * Blocking lookup by objectId; the async forms below follow the same pattern as saveAsync.
     */
    public static Part findById( String id ) {
        return Backendless.Data.of( Part.class ).findById( id );
    }

    public static Future<Part> findByIdAsync( String id ) {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Part> future = new Future<Part>(  );
        Backendless.Data.of( Part.class ).findById( id, future );

        return future;
    }

    public static void findByIdAsync( String id, AsyncCallback<Part> callback ) {
        Backendless.Data.of( Part.class ).findById( id, callback );
    }

    /**
     * findFirst and findLast ask the service for one Part from either end of the table, rather
     * than scanning a list here.
     */
    public static  Part findFirst() {
        return Backendless.Data.of( Part.class ).findFirst();
    }

    public static Future<Part> findFirstAsync() {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Part> future = new Future<Part>(  );
        Backendless.Data.of( Part.class ).findFirst( future );

        return future;
    }

    public static void findFirstAsync( AsyncCallback<Part> callback ) {
        Backendless.Data.of( Part.class ).findFirst( callback );
    }

    public static  Part findLast() {
        return Backendless.Data.of( Part.class ).findLast();
    }

    public static Future<Part> findLastAsync() {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Part> future = new Future<Part>(  );
        Backendless.Data.of( Part.class ).findLast( future );

        return future;
    }

    public static void findLastAsync( AsyncCallback<Part> callback ) {
        Backendless.Data.of( Part.class ).findLast( callback );
    }

    /**
     * The query chooses filter, sort and paging; the result is a BackendlessCollection holding the
     * matching Parts the service returned.
     */
    public static BackendlessCollection<Part> find( BackendlessDataQuery query ) {
        return Backendless.Data.of( Part.class ).find( query );
    }

    public static Future<BackendlessCollection<Part>> findAsync( BackendlessDataQuery query ) {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<BackendlessCollection<Part>> future = new Future<BackendlessCollection<Part>>(  );
        Backendless.Data.of( Part.class ).find( query, future );

        return future;
    }

    public static void findAsync( BackendlessDataQuery query, AsyncCallback<BackendlessCollection<Part>> callback ) {
        Backendless.Data.of( Part.class ).find( query, callback );
    }

    /**
     * Orders Parts by creation time, oldest first, so sorting a story's parts gives the order they
     * were written. Equal times return 0, so a stable sort keeps such Parts in their order. Both
     * Parts must have a created date. Nothing in this class sets it, so a Part built here and never
     * saved or loaded has none, and this throws NullPointerException.
     */
    @Override
    public int compareTo(Part another) {

        return Long.compare(this.getCreated().getTime(), another.getCreated().getTime());
    }
}
