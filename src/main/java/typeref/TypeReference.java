/*
 * Captures a full generic type, including its type arguments, as a value that can be compared and
 * hashed. An anonymous subclass records its type argument through reflection on the generic
 * superclass, while of and ofType wrap a known type directly. Both paths canonicalize the type and
 * then cache its raw class and its hash.
 */
package typeref;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

public class TypeReference<T> {
  final Type type;
  final Class<? super T> rawType;
  final int typeHash;

  protected TypeReference() {
    type = captureSuperclassType(getClass());
    rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    typeHash = type.hashCode();
  }

  public static <T> TypeReference<T> of(Class<T> c) {
    return new TypeReference<>(c);
  }

  public static TypeReference<?> ofType(Type type) {
    return new TypeReference<>(type);
  }

  static Type captureSuperclassType(Class<?> clazz) {
    Type superclass = clazz.getGenericSuperclass();
    // A raw subclass such as new TypeReference() {} has a plain Class as its superclass, with no
    // type argument to read, so construction fails here.
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }

    ParameterizedType parameterized = (ParameterizedType) superclass;

    Type type = parameterized.getActualTypeArguments()[0];
    return $Gson$Types.canonicalize(type);
  }

  public final Class<? super T> getRawType() {
    return rawType;
  }

  public final Type getType() {
    return type;
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof TypeReference
        && $Gson$Types.equals(type, ((TypeReference<?>) o).type);
  }

  @Override
  public final int hashCode() {
    return typeHash;
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(type);
  }
  TypeReference(Type type) {
    this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
    rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    typeHash = this.type.hashCode();
  }
}
