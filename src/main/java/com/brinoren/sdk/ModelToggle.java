/*
 * Holds one named toggle with a status string and a list of condition strings. Values are only
 * written through setters, which keep the given references as they are.
 */
package com.brinoren.sdk;

import java.util.ArrayList;

class ModelToggle {

    //***********************************************************************************
    //  Variables
    //***********************************************************************************

    //----------------------------------
    // Members
    //----------------------------------
    private String name;
    private String status;
    private ArrayList<String> conditions;

    public void setName(String name) {
        this.name = name;
    }

    public void setConditions(ArrayList<String> conditions) {
        this.conditions = conditions;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
