// Stand-in for the Backendless client SDK: paging and sort options of a data query.
package com.backendless.persistence;

import java.util.ArrayList;
import java.util.List;

public class QueryOptions {
    private int pageSize = 10;
    private int offset = 0;
    private final List<String> sortBy = new ArrayList<>();
    private final List<String> related = new ArrayList<>();

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /** "field", "field asc" or "field desc"; several options sort by the first, then the next. */
    public void addSortByOption(String sortOption) {
        sortBy.add(sortOption);
    }

    public List<String> getSortBy() {
        return sortBy;
    }

    /** Accepted; this service always answers objects with all their relations loaded. */
    public void addRelated(String related) {
        this.related.add(related);
    }
}
