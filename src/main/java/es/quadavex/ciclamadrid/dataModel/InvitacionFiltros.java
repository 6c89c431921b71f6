package es.quadavex.ciclamadrid.dataModel;

/**
 * Envelope of the answer to an invitation; it carries nothing else.
 */
public class InvitacionFiltros extends BaseModel {

}
