/*
 * An empty interface: implementing types share only this type and no methods.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.json;

public interface JsonValue {

}
