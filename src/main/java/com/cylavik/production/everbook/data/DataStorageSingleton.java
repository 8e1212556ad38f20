/*
 * Holds a single in-memory cache shared by all screens of the process. It stores public and
 * private stories keyed by object id, fetched story parts keyed by story and page, the current
 * Backendless user, and a story-invalid flag. The first getInstance call creates the instance.
 * Maps are created on demand, and the store methods keep the caller's map itself rather than a
 * copy.
 */
package com.cylavik.production.everbook.data;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;

import java.util.HashMap;

public class DataStorageSingleton {

    private static DataStorageSingleton INSTANCE;

    private HashMap<String, Story> publicStories;
    private HashMap<String, Story> privateStories;
    /**
     * Parts maps are keyed by story id concatenated with the page number, so story "abc" page 3 is
     * stored under "abc3".
     */
    private HashMap<String, HashMap<String, Part>> partsMap;
    private BackendlessUser user;
    private boolean storyInvalid = false;

    private DataStorageSingleton() {
    }

    public static DataStorageSingleton getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataStorageSingleton();
        }
        return INSTANCE;
    }

    public void storePublicStories(HashMap<String, Story> stories){
        publicStories = stories;
    }

    public void storePrivateStories(HashMap<String, Story> stories){
        privateStories = stories;
    }

    public void storeParts(String storyId, int page, HashMap<String, Part> parts){
        if (partsMap == null) {
            partsMap = new HashMap<>();
        }
        // Replaces any parts stored earlier for the same story and page.
        partsMap.put(storyId+page, parts);
    }

    public Part getPart(String storyId, int page, String partId){
        // Requires storeParts to have run for this story and page first; otherwise the lookups hit
        // null.
        return partsMap.get(storyId+page).get(partId);
    }

    public HashMap<String, Story> getPublicStories(){
        // Creating an empty map on demand means callers never receive null and can add to the
        // returned map directly.
        if (publicStories == null){
            publicStories = new HashMap<>();
        }
        return publicStories;
    }

    public HashMap<String, Story> getPrivateStories(){
        if (privateStories == null){
            privateStories = new HashMap<>();
        }
        return privateStories;
    }

    public BackendlessUser getUser() {
        return user;
    }

    public void setUser(BackendlessUser user) {
        this.user = user;
    }

    public void addPublicStory(Story story) {
        if (publicStories ==null){
            publicStories = new HashMap<>();
        }
       publicStories.put(story.getObjectId(), story);
    }

    public void addPrivateStory(Story story) {
        if (privateStories ==null){
            privateStories = new HashMap<>();
        }
        privateStories.put(story.getObjectId(), story);
    }

    /**
     * Unlike addPublicStory and addPrivateStory, this does not create the map, so the matching map
     * must already exist through a store, get or add call; a story with the same objectId is
     * replaced.
     */
    public void setStory(Story newStory, boolean isPublic) {
       if (isPublic){
           publicStories.put(newStory.getObjectId(), newStory);
       } else {
           privateStories.put(newStory.getObjectId(), newStory);
       }
    }

    public boolean getStoryIsInvalid() {
        return storyInvalid;
    }

    public void setStoryIsInvalid(boolean storyIsInvalid) {
        this.storyInvalid = storyIsInvalid;
    }

    public HashMap<String, Part> getParts(String storyId, int pageNumber) {
        if (partsMap == null){
            // Null is returned both when nothing has been cached yet and when that story and page
            // are absent.
            return null;
        } else
        return partsMap.get(storyId+pageNumber);
    }
}
