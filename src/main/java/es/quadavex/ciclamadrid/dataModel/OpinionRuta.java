package es.quadavex.ciclamadrid.dataModel;

/**
 * One opinion on a route, with its images: the same members as an Opinion (vivencia).
 */
public class OpinionRuta extends Opinion {
}
