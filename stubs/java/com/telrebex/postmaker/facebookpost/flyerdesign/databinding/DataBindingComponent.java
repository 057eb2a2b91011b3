package com.telrebex.postmaker.facebookpost.flyerdesign.databinding;

/**
 * Stand-in for the data-binding library's DataBindingComponent (androidx.databinding), under the
 * name the generated bindings import. The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
