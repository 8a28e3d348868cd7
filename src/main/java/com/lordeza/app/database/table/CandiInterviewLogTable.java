/*
 * Declares an empty class: no table name, columns or SQL are defined.
 */
package com.lordeza.app.database.table;

public class CandiInterviewLogTable {
}
