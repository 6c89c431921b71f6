/*
 * Declares an empty class in the activities package, with no fields or methods.
 */
package es.quadavex.ciclamadrid.activities;

public class PlanVivenciaExplainActivity {}
