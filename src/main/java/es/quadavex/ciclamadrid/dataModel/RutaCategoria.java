/*
 * Holds one category of routes as text fields plus its route list. The getter hands out the stored
 * list itself, so adding to what it returns changes this object.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * A route category with the routes that belong to it.
 */
public class RutaCategoria {

    private String id_categoria;
    private String titulo;
    private String imagen_categoria;
    /**
     * Starts empty so routes can be appended through the getter; setRuta_categoria swaps in a
     * whole new list, and later getter calls return that new one.
     */
    private ArrayList<Ruta> ruta_categoria = new ArrayList<>();

    public String getId_categoria() {
        return id_categoria;
    }

    public void setId_categoria(String id_categoria) {
        this.id_categoria = id_categoria;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getImagen_categoria() {
        return imagen_categoria;
    }

    public void setImagen_categoria(String imagen_categoria) {
        this.imagen_categoria = imagen_categoria;
    }

    public ArrayList<Ruta> getRuta_categoria() {
        return ruta_categoria;
    }

    public void setRuta_categoria(ArrayList<Ruta> ruta_categoria) {
        this.ruta_categoria = ruta_categoria;
    }
}
