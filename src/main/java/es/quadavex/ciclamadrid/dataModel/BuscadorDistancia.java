/*
 * Holds a search filter's minimum and maximum distance as strings; the distance deserializer
 * stores an empty string in either one when its JSON value is null.
 */
package es.quadavex.ciclamadrid.dataModel;

public class BuscadorDistancia {

    private String min_distancia;
    private String max_distancia;

    public String getMin_distancia() {
        return min_distancia;
    }

    public void setMin_distancia(String min_distancia) {
        this.min_distancia = min_distancia;
    }

    public String getMax_distancia() {
        return max_distancia;
    }

    public void setMax_distancia(String max_distancia) {
        this.max_distancia = max_distancia;
    }
}
