/*
 * Callbacks for submitted and changed query text, each returning a boolean.
 */
package com.lordeza.app.interfaces;

public interface QueryTextListener {

    boolean onQueryTextSubmit(String submit);

    boolean onQueryTextChange(String newText);
}
