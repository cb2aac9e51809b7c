/*
 * Verdicts returned by the getRelationshipWith methods when two splits are compared.
 */
package lbj;

public enum BranchRelationship {
    IMCOMPATIBLE, MUTEX, SUBSET, SUPERSET;
}
