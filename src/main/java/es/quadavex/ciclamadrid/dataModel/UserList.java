/*
 * Holds the BaseModel status fields plus the User records that UserListDeserializer builds from
 * the "ciudadano" array.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

public class UserList extends BaseModel {
private ArrayList<User> ciudadano;

public ArrayList<User> getCiudadano() {
	return ciudadano;
}

public void setCiudadano(ArrayList<User> ciudadano) {
	this.ciudadano = ciudadano;
}

}
