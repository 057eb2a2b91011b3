/*
 * Wraps a Gson TypeAdapter so that writing can switch to the adapter for the value's actual class,
 * while reading always goes straight to the delegate. write asks getRuntimeTypeIfMoreSpecific for
 * a narrower type and fetches that type's adapter from the shared Gson. It keeps the declared
 * delegate when the runtime adapter is only reflective and the delegate is not, as judged by
 * isReflectiveAdapter.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.internal.bind.SerializationDelegatingTypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class RuntimeTypeWrapper<T> extends TypeAdapter<T> {
    public final TypeAdapter<T> delegate;
    public final Gson gson;
    public final Type type;

    public RuntimeTypeWrapper(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader jsonReader) throws IOException {
        return this.delegate.read(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, T t) throws IOException {
        TypeAdapter<T> typeAdapter = this.delegate;
        // Example: declared type Object with value "hi" gives String.class, whose Gson adapter is
        // not reflective, so it replaces the delegate. An identity comparison is enough because
        // the helper hands back the very same Type object when nothing narrower applies.
        Type runtimeTypeIfMoreSpecific = getRuntimeTypeIfMoreSpecific(this.type, t);
        if (runtimeTypeIfMoreSpecific != this.type) {
            TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(runtimeTypeIfMoreSpecific));
            // A reflective adapter for the runtime type only wins if the declared delegate is reflective too
            if (!(adapter instanceof ReflectiveTypeAdapterFactory.Adapter) || isReflectiveAdapter(this.delegate)) {
                typeAdapter = adapter;
            }
        }
        typeAdapter.write(jsonWriter, t);
    }

    /**
     * Only a declared Class or TypeVariable is replaced by value.getClass(). Parameterized, array
     * and wildcard types stay as declared, and a null value keeps the declared type.
     */
    public static Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        if (value == null) {
            return type;
        }
        return (!(type instanceof Class) && !(type instanceof TypeVariable)) ? type : value.getClass();
    }

    public static boolean isReflectiveAdapter(TypeAdapter<?> typeAdapter) {
        // Unwraps chains of serialization delegates, so a wrapper around a reflective adapter
        // still counts as reflective.
        while (typeAdapter instanceof SerializationDelegatingTypeAdapter) {
            TypeAdapter<?> serializationDelegate = ((SerializationDelegatingTypeAdapter) typeAdapter).getSerializationDelegate();
            // A delegate that returns itself would make the walk loop forever, so the walk stops
            // and judges that adapter as it is.
            if (serializationDelegate == typeAdapter) {
                break;
            }
            typeAdapter = serializationDelegate;
        }
        return typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter;
    }
}
