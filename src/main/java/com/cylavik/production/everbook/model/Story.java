/*
 * Holds one story as a Backendless data object and wraps the Backendless Data API for its table.
 * Its fields are the name, authors, creator, an excerpt Part, visibility, category, cover image
 * and image date. Instance methods save or remove this object and static methods look Stories up,
 * each as a blocking call, a Future form that throws on Android, and a callback form. Unlike Part,
 * it has no ordering of its own.
 */
package com.cylavik.production.everbook.model;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.BackendlessDataQuery;

import java.util.Date;
import java.util.List;

public class Story {
    /**
     * objectId, created, updated and ownerId have no setters, so they are known only on a Story
     * returned by save or a find method.
     */
    private String objectId;
    private Date created;
    private Date updated;
    private String name;
    /**
     * A list of users, kept next to the single user in createdBy.
     */
    private List<BackendlessUser> authors;
    private BackendlessUser createdBy;
    /**
     * Holds a whole Part object; Part.story points back at a Story, so the two types reference
     * each other.
     */
    private Part excerpt;
    /**
     * isPublic and category are boxed, so both are null until set or loaded; passing a null value
     * to an int or boolean parameter throws NullPointerException on unboxing.
     */
    private Boolean isPublic;
    /**
     * CategoryHelper.getCategoryName turns 0 through 9 into a name from category_array, and any
     * other value into an empty string.
     */
    private Integer category;
    /**
     * Set only through setImageUpdatedDate, separately from updated, which has no setter here.
     */
    private Date imageUpdatedDate;
    private String coverImage;
    private String ownerId;

    public String getCoverImage() {return coverImage;}

    public void setCoverImage(String coverImage) {this.coverImage = coverImage;}

    public String getOwnerId() {return ownerId;}

    public Date getUpdated() {return updated;}

    public Date getImageUpdatedDate() {
        return imageUpdatedDate;
    }

    public void setImageUpdatedDate(Date lastTimeImageWasUpdated) {this.imageUpdatedDate = lastTimeImageWasUpdated;}

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreated() {
        return created;
    }

    public List<BackendlessUser> getAuthors() {return authors;}

    public void setAuthors(List<BackendlessUser> authors) {this.authors = authors;}

    public BackendlessUser getCreatedBy() {return createdBy;}

    public void setCreatedBy(BackendlessUser createdBy) {this.createdBy = createdBy;}

    public Part getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(Part excerpt) {
        this.excerpt = excerpt;
    }

    /**
     * Blocking save; the returned Story is the stored record with its objectId and dates.
     */
    public Story save() {
        return Backendless.Data.of( Story.class ).save( this );
    }

    /**
     * Throws before sending anything on Android, where the callback overload must be used.
     * Elsewhere the Future is handed to save as the callback and returned at once, before the
     * result arrives.
     */
    public Future<Story> saveAsync() {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Story> future = new Future<Story>(  );
        Backendless.Data.of( Story.class ).save( this, future );

        return future;
    }

    public void saveAsync( AsyncCallback<Story> callback )
    {
        Backendless.Data.of( Story.class ).save( this, callback );
    }

    /**
     * Returns the Long reported by the service for the delete; the Story needs an objectId from a
     * save or find.
     */
    public Long remove() {
        return Backendless.Data.of( Story.class ).remove( this );
    }

    public Future<Long> removeAsync() {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Long> future = new Future<Long>(  );
        Backendless.Data.of( Story.class ).remove( this, future );

        return future;
    }

    public void removeAsync( AsyncCallback<Long> callback )
    {
        Backendless.Data.of( Story.class ).remove( this, callback );
    }

    /**
     * Blocking lookup of one Story by objectId; the Future and callback forms below differ only in
     * how the result is delivered.
     */
    public static Story findById( String id ) {
        return Backendless.Data.of( Story.class ).findById( id );
    }

    public static Future<Story> findByIdAsync( String id ) {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Story> future = new Future<Story>(  );
        Backendless.Data.of( Story.class ).findById( id, future );

        return future;
    }

    public static void findByIdAsync( String id, AsyncCallback<Story> callback ) {
        Backendless.Data.of( Story.class ).findById( id, callback );
    }

    public static  Story findFirst() {
        return Backendless.Data.of( Story.class ).findFirst();
    }

    public static Future<Story> findFirstAsync() {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Story> future = new Future<Story>(  );
        Backendless.Data.of( Story.class ).findFirst( future );

        return future;
    }

    public static void findFirstAsync( AsyncCallback<Story> callback ) {
        Backendless.Data.of( Story.class ).findFirst( callback );
    }

    public static  Story findLast() {
        return Backendless.Data.of( Story.class ).findLast();
    }

    public static Future<Story> findLastAsync() {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<Story> future = new Future<Story>(  );
        Backendless.Data.of( Story.class ).findLast( future );

        return future;
    }

    public static void findLastAsync( AsyncCallback<Story> callback ) {
        Backendless.Data.of( Story.class ).findLast( callback );
    }

    /**
     * Returns the Stories matching the query's filter, sort and paging as one
     * BackendlessCollection.
     */
    public static BackendlessCollection<Story> find( BackendlessDataQuery query ) {
        return Backendless.Data.of( Story.class ).find( query );
    }

    public static Future<BackendlessCollection<Story>> findAsync( BackendlessDataQuery query ) {
        if (Backendless.isAndroid())
            throw new UnsupportedOperationException("Using this method is restricted in Android");

        Future<BackendlessCollection<Story>> future = new Future<BackendlessCollection<Story>>(  );
        Backendless.Data.of( Story.class ).find( query, future );

        return future;
    }

    public static void findAsync( BackendlessDataQuery query, AsyncCallback<BackendlessCollection<Story>> callback ) {
        Backendless.Data.of( Story.class ).find( query, callback );
    }
}
