package es.quadavex.ciclamadrid.dataModel;

/**
 * One zone, as a search filter or inside a proposal or a route. selected is a primitive, false
 * until set, because proposal zones never get it set.
 */
public class Zona {

    private String id_propuesta;
    private String id_zona;
    private String nombre;
    private String imagen_zona;
    private boolean selected = false;

    public String getId_propuesta() {
        return id_propuesta;
    }

    public void setId_propuesta(String id_propuesta) {
        this.id_propuesta = id_propuesta;
    }

    public String getId_zona() {
        return id_zona;
    }

    public void setId_zona(String id_zona) {
        this.id_zona = id_zona;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImagen_zona() {
        return imagen_zona;
    }

    public void setImagen_zona(String imagen_zona) {
        this.imagen_zona = imagen_zona;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
