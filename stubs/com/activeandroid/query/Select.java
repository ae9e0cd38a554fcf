// Stand-in for ActiveAndroid's query builder (com.activeandroid.query.Select): one SELECT over a
// Model's table, values passed as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public class Select {

    private Class<? extends Model> type;
    private String where;
    private Object[] args = {};
    private String orderBy;

    public Select from(Class<? extends Model> table) {
        type = table;
        return this;
    }

    /**
     * An SQL condition with "?" for each of the args.
     */
    public Select where(String clause, Object... args) {
        where = clause;
        this.args = args;
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return ActiveAndroid.select(type, where, args, orderBy);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
