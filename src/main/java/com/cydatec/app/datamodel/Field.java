package com.cydatec.app.datamodel;

import com.google.gson.annotations.Expose;

/**
 * A custom field of a category, or a report reason (which uses only id and name). From the server,
 * id is the field's server id; read back from AppDatabase, id is the local row id and field_id the
 * server id. options and search_limits are kept as the raw text the server sent.
 */
public class Field {
    /**
     * Which id this holds depends on where the object came from. Code matching a row read from
     * AppDatabase to the server must use field_id, not id.
     */
    @Expose
    public String id;
    @Expose
    public String field_id;
    @Expose
    public String name;
    @Expose
    public String type;
    /**
     * Kept unparsed, as the server's raw text, so every reader parses it itself.
     */
    @Expose
    public String options;
    /**
     * These flags arrive as text, not booleans, and have to be compared as strings.
     */
    @Expose
    public String required;
    @Expose
    public String searchable;
    @Expose
    public String category_id;
    @Expose
    public String sort;
    @Expose
    public String search_limits;

    public Field() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getField_id() {
        return field_id;
    }

    public void setField_id(String field_id) {
        this.field_id = field_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getSearchable() {
        return searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSearch_limits() {
        return search_limits;
    }

    public void setSearch_limits(String search_limits) {
        this.search_limits = search_limits;
    }
}
