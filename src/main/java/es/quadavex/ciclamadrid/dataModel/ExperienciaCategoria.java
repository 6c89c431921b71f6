/*
 * Groups experiences under one route category: three text fields describe the category and a list
 * holds its experiences.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * A route category with the experiences that belong to it.
 */
public class ExperienciaCategoria {

    /**
     * The category identifier is kept as text, so compare it with equals.
     */
    private String id_categoria;
    private String titulo;
    private String imagen_categoria;
    /**
     * Starts empty, so a category without experiences still returns a list;
     * setExperiencia_categoria_ruta stores the given list itself, so later changes to that list
     * show here.
     */
    private ArrayList<Experiencia> experiencia_categoria_ruta = new ArrayList<>();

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

    public ArrayList<Experiencia> getExperiencia_categoria_ruta() {
        return experiencia_categoria_ruta;
    }

    public void setExperiencia_categoria_ruta(ArrayList<Experiencia> experiencia_categoria_ruta) {
        this.experiencia_categoria_ruta = experiencia_categoria_ruta;
    }
}
