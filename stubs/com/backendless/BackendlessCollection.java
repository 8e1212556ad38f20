// Stand-in for the Backendless client SDK: one page of a query's answer and the count of all matches.
package com.backendless;

import java.util.ArrayList;
import java.util.List;

public class BackendlessCollection<T> {
    private final List<T> currentPage;
    private final int totalObjects;

    BackendlessCollection(ArrayList<T> currentPage, int totalObjects) {
        this.currentPage = currentPage;
        this.totalObjects = totalObjects;
    }

    public List<T> getCurrentPage() {
        return currentPage;
    }

    /** The number of objects matching the query, before paging. */
    public int getTotalObjects() {
        return totalObjects;
    }
}
