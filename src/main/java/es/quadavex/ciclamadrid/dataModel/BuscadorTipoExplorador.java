/*
 * Plain model of one selectable explorer type: four text fields stored as given, plus a local
 * selected flag.
 */
package es.quadavex.ciclamadrid.dataModel;

/**
 * One explorer type offered as a search filter; selected tells whether the user picked it.
 */
public class BuscadorTipoExplorador {

    /**
     * The type identifier is kept as text, so compare it with equals rather than ==.
     */
    private String id_tipo;
    private String nombre;
    private String descripcion;
    /**
     * The icon reference is plain text, stored as given without checks.
     */
    private String icono;
    /**
     * False by default, so a fresh type is unpicked until setSelected(true) is called.
     */
    private boolean selected = false;

    public String getId_tipo() {
        return id_tipo;
    }

    public void setId_tipo(String id_tipo) {
        this.id_tipo = id_tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
