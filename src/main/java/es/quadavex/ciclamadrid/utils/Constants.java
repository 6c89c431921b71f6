/*
 * Holds shared constants in five groups: string keys under a package-style prefix, invite-type
 * codes, two request codes, home tab indexes and service type numbers. Every member is a
 * compile-time constant, so the compiler inlines the values into the classes that read them.
 * Changing a value therefore takes effect only once those classes are rebuilt. Keys and codes are
 * matched by exact value, so anything written under one must be read back under the same constant.
 */
package es.quadavex.ciclamadrid.utils;

public class Constants {

    /**
     * The number is held as a string rather than an int.
     */
    public static final String TELEFONO_EMERGENCIAS_112 = "112";

    /**
     * The four image keys differ only in their final digit, 1 to 4.
     */
    public static final String VIVENCIA_OBJECT = "es.quadavex.ciclamadrid.vivencia.object";
    public static final String VIVENCIA_IMAGE_1 = "es.quadavex.ciclamadrid.vivencia.image.1";
    public static final String VIVENCIA_IMAGE_2 = "es.quadavex.ciclamadrid.vivencia.image.2";
    public static final String VIVENCIA_IMAGE_3 = "es.quadavex.ciclamadrid.vivencia.image.3";
    public static final String VIVENCIA_IMAGE_4 = "es.quadavex.ciclamadrid.vivencia.image.4";

    /**
     * Each key is unique because it joins the package prefix with the plan field's own path, so
     * two fields never share a key.
     */
    public static final String PLAN_OBJECT = "es.quadavex.ciclamadrid.plan.object";
    public static final String PLAN_TIME = "es.quadavex.ciclamadrid.plan.time";
    public static final String PLAN_DATE = "es.quadavex.ciclamadrid.plan.date";
    public static final String PLAN_IMAGE = "es.quadavex.ciclamadrid.plan.image";
    /**
     * This key contains an accented "ó", so a retyped plain-ASCII copy would not match; use the
     * constant.
     */
    public static final String PLAN_MEET_POINT_DIRECCION = "es.quadavex.ciclamadrid.plan.meet.point.dirección";
    public static final String PLAN_MEET_POINT_CODIGO_POSTAL = "es.quadavex.ciclamadrid.plan.meet.point.codigo.postal";
    public static final String PLAN_MEET_POINT_LATITUDE = "es.quadavex.ciclamadrid.plan.meet.point.latitude";
    public static final String PLAN_MEET_POINT_LONGITUDE = "es.quadavex.ciclamadrid.plan.meet.point.longitude";
    public static final String PLAN_TITLE = "es.quadavex.ciclamadrid.plan.title";
    public static final String PLAN_DESCRIPTION = "es.quadavex.ciclamadrid.plan.description";
    public static final String PLAN_INVITACION_TYPE = "es.quadavex.ciclamadrid.plan.invite.type";
    public static final String PLAN_INVITACION_MAX_INVITED = "es.quadavex.ciclamadrid.plan.invite.max.invited";
    public static final String PLAN_ROUTE_NAME = "es.quadavex.ciclamadrid.plan.name";
    public static final String PLAN_ROUTE_ID = "es.quadavex.ciclamadrid.plan.id";
    public static final String PLAN_VISIT_POINTS = "es.quadavex.ciclamadrid.plan.visit.points";
    public static final String PREVIOUS_TAB = "es.quadavex.ciclamadrid.previous.tab";
    public static final String RUTA_FRAGMENT_COMES_FROM = "es.quadavex.ciclamadrid.ruta.fragment.comes.from";
    /**
     * These invite-type values are strings, not ints, and no constant here has the value "1".
     */
    public static final String PLAN_INVITAR_TODA_LA_COMUNIDAD = "0";
    public static final String PLAN_INVITAR_SEGUIDORES = "2";
    public static final String PLAN_INVITAR_YO_SOLO = "3";
    public static final String PLAN_INVITED = "es.quadavex.ciclamadrid.plan.invited";
    public static final String PLAN_INVITACION_FOLLOWERS = "es.quadavex.ciclamadrid.plan.invite.followers";

    public static final String COMES_FROM_CREATE_PLAN_VIVENCIA = "es.quadavex.ciclamadrid.comes.from.create.plan.vivencia";
    public static final String COMES_FROM_QUEDADA = "es.quadavex.ciclamadrid.comes.from.quedada";
    public static final String COMES_FROM_EXPERIENCIA = "es.quadavex.ciclamadrid.comes.from.experiencia";

    /**
     * These two request codes must stay distinct, or results carrying them cannot be told apart.
     */
    public static final int CODE_RETURN_RECORRIDOS = 70;
    public static final int CODE_RETURN_SELECT_VISIT_POINTS = 71;


    /**
     * The tab values run consecutively from 0 to 5 with no gaps.
     */
    public static final int HOME_TAB_DESTACADO = 0;
    public static final int HOME_TAB_GRANTOUR = 1;
    public static final int HOME_TAB_TOURS = 2;
    public static final int HOME_TAB_QUEDADAS = 3;
    public static final int HOME_TAB_OFERTAS = 4;
    public static final int HOME_TAB_PARA_VER = 5;


    /**
     * The service types run consecutively from 1 to 8.
     */
    public static final int SERVICE_SLEEP = 1;
    public static final int SERVICE_TRANSFER = 2;
    public static final int SERVICE_GUIDE = 3;
    public static final int SERVICE_RENT_BICYCLE = 4;
    public static final int SERVICE_SAVE = 5;
    public static final int SERVICE_BREAKDOWN = 6;
    public static final int SERVICE_HUNGRY = 7;
    public static final int SERVICE_ACCIDENT = 8;

    /**
     * Unlike the other keys, this one does not use the package prefix.
     */
    public static final String SERVICE_TYPE = "com.service.type";


}
