// Stand-in for the Backendless client SDK: a where-clause with its query options.
package com.backendless.persistence;

public class BackendlessDataQuery {
    private String whereClause;
    private QueryOptions queryOptions;

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setQueryOptions(QueryOptions queryOptions) {
        this.queryOptions = queryOptions;
    }

    public QueryOptions getQueryOptions() {
        return queryOptions;
    }
}
