/*
 * Holds the data of one plan as a mutable bean: text fields, a pair of double coordinates and two
 * lists of id strings. Each is reached through a plain getter and setter that store and return the
 * value unchanged, with no checks or conversions. Implementing Serializable lets a whole Plan go
 * through Java object serialization, since every field is a String, a double or an ArrayList of
 * String.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Plan implements Serializable{
    private String idRuta;
    private String nombreRuta;
    private String idExperiencia;
    private String idUsuario;
    private String titulo;
    private String descripcion;
    private String imagen;
    /**
     * Primitive doubles, so an unset latitude or longitude reads as 0.0 rather than null, and an
     * unset point looks the same as one stored at 0.0.
     */
    private double latitudQuedar;
    private double longitudQuedar;
    private String direccionQuedar;
    private String codpostalQuedar;
    /**
     * Date and time are kept as two separate strings and never parsed here, so their format is
     * whatever the caller stores.
     */
    private String fechaInicio;
    private String horaInicio;
    private String tipoInvitacion;
    /**
     * Stored as text, not a number; any limit check must parse it first, and null means it was
     * never set.
     */
    private String maxUsuario;
    private String nombreFoto;

    /**
     * Both lists start empty, so their getters return a list rather than null unless a setter has
     * been given null.
     */
    private ArrayList<String> idsInvitados = new ArrayList<>();
    private ArrayList<String> idsExplorador = new ArrayList<>();




    public String getIdRuta() {
        return idRuta;
    }

    public void setIdRuta(String idRuta) {
        this.idRuta = idRuta;
    }

    public String getNombreRuta() {
        return nombreRuta;
    }

    public void setNombreRuta(String nombreRuta) {
        this.nombreRuta = nombreRuta;
    }

    public String getIdExperiencia() {
        return idExperiencia;
    }

    public void setIdExperiencia(String idExperiencia) {
        this.idExperiencia = idExperiencia;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getLatitudQuedar() {
        return latitudQuedar;
    }

    public void setLatitudQuedar(double latitudQuedar) {
        this.latitudQuedar = latitudQuedar;
    }

    public double getLongitudQuedar() {
        return longitudQuedar;
    }

    public void setLongitudQuedar(double longitudQuedar) {
        this.longitudQuedar = longitudQuedar;
    }

    public String getDireccionQuedar() {
        return direccionQuedar;
    }

    public void setDireccionQuedar(String direccionQuedar) {
        this.direccionQuedar = direccionQuedar;
    }

    public String getCodpostalQuedar() {
        return codpostalQuedar;
    }

    public void setCodpostalQuedar(String codpostalQuedar) {
        this.codpostalQuedar = codpostalQuedar;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getTipoInvitacion() {
        return tipoInvitacion;
    }

    public void setTipoInvitacion(String tipoInvitacion) {
        this.tipoInvitacion = tipoInvitacion;
    }

    /**
     * Returns the live list, not a copy, so adding or removing ids through it changes this Plan
     * directly.
     */
    public ArrayList<String> getIdsInvitados() {
        return idsInvitados;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up in this Plan
     * too; the same holds for setIdsExplorador.
     */
    public void setIdsInvitados(ArrayList<String> idsInvitados) {
        this.idsInvitados = idsInvitados;
    }

    public ArrayList<String> getIdsExplorador() {
        return idsExplorador;
    }

    public void setIdsExplorador(ArrayList<String> idsExplorador) {
        this.idsExplorador = idsExplorador;
    }

    public String getMaxUsuario() {
        return maxUsuario;
    }

    public void setMaxUsuario(String maxUsuario) {
        this.maxUsuario = maxUsuario;
    }

    public String getNombreFoto() {
        return nombreFoto;
    }

    public void setNombreFoto(String nombreFoto) {
        this.nombreFoto = nombreFoto;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
}
