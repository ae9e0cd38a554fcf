/*
 * Realm-persisted shipping address whose @Expose fields, including the checked flag, are the ones
 * Gson handles when it honours that annotation; id is outside that set. displayShippingAddress
 * builds a multi-line text form from the street, city, state, zip and country fields.
 */
package com.evvolor.app.beans;

import com.google.gson.annotations.Expose;

import io.realm.RealmObject;

public class  ShippingAddress extends RealmObject {
	

	private long id;
	@Expose private String name;			//--------FIRST NAME-------
	@Expose private String lastName;        //--------LAST NAME-------
	@Expose private String street_a;		//--------ADDRESS A--------
	@Expose private String street_b;		//--------ADDRESS B--------
	@Expose private String city;			//-----------CITY----------
	@Expose private String state;			//-----------STATE----------
	
	@Expose private String zip;         	//-------ZIP CODE--------
	@Expose private String country;     	//-----COUNTRY NAME-------

    @Expose
    private boolean checked;

    public ShippingAddress() {
        super();
	}

	/**
	 * New addresses start unchecked; id keeps its default of 0 unless the id constructor or setID
	 * sets it.
	 */
	public ShippingAddress(String name, String lastName, String street_a, String street_b, String city, String state,
			String zip, String country) {
        super();
        this.name = name;
        this.lastName = lastName;
		this.street_a = street_a;
		this.street_b = street_b;
		this.city = city;
        this.state = state;
		this.zip = zip;
		this.country = country;
        checked = false;
	}

	public ShippingAddress(int id, String name, String lastName, String street_a, String street_b, String city, String state,
			String zip, String country) {
		// Runs the address constructor first, then widens the int id into the long field.
		this(name, lastName, street_a, street_b, city, state, zip, country);
        this.id = id;
	}

	public long getID() {return id;}
	public void setID(int id_) {this.id = id_;	}
	
	public String getName() {return name;}
	public void setName(String client_name) {this.name = client_name;}

	public String getStreet_a() {return street_a;}
	public void setStreet_a(String street_a) {this.street_a = street_a;}
	
	public String getStreet_b() {return street_b;}
	public void setStreet_b(String street_b) {this.street_b = street_b;}
	
	public String getCity() {return city;}
	public void setCity(String city) {this.city = city;}

    public String getState() {return state;}
    public void setState(String state) {this.state = state;}

	public String getZip() {return zip;}
	public void setZip(String zip) {this.zip = zip;}

	public String getCountry() {return country;}
	public void setCountry(String country) {this.country = country;}

    public String getLastName() {return lastName;}
    public void setLastName(String last_name) {this.lastName = last_name;}

    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The local country shadows the field, so the branch test reads the fixed local value and the
     * printed country line uses this.country. With US, the String.format branch runs: street_a a,
     * street_b b, city c, state s, zip z and country n give three lines, a b, then c, s, z, then
     * n. Null fields print as null.
     */
    public String displayShippingAddress() {
		String result;
		String country = "US";

		if (country.equalsIgnoreCase("IL")) {
			result = street_a.concat(" ").concat(street_b).concat("\n").concat(city).concat(", ").concat(zip).concat("\n").concat(this.country);
		}
		else {
			result = String.format("%s %s\n%s, %s, %s\n%s", street_a, street_b, city, state, zip, this.country);
		}
		
		return result;
	}

}
