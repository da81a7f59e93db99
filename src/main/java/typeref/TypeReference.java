package typeref;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import kf.b_2;

/**
 * Captures a generic type at runtime. Subclass it anonymously so the type argument survives
 * erasure in the generic superclass.
 */
public class TypeReference<T> {
  final Type type;
  final Class<? super T> rawType;
  final int typeHash;

  protected TypeReference() {
    type = captureSuperclassType(getClass());
    rawType = (Class<? super T>) b_2.k(type);
    typeHash = type.hashCode();
  }

  public static <T> TypeReference<T> of(Class<T> c) {
    return new TypeReference<>(c);
  }

  public static TypeReference<?> ofType(Type type) {
    return new TypeReference<>(type);
  }

  /**
   * A subclass that names no type argument makes getGenericSuperclass return a plain Class, so
   * this throws. Only the first type argument is used.
   */
  static Type captureSuperclassType(Class<?> clazz) {
    Type superclass = clazz.getGenericSuperclass();
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }

    ParameterizedType parameterized = (ParameterizedType) superclass;

    Type type = parameterized.getActualTypeArguments()[0];
    return b_2.b(type);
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
        && b_2.f(type, ((TypeReference<?>) o).type);
  }

  @Override
  public final int hashCode() {
    // The hash is computed once in the constructor. Because type is final, the cached value always
    // matches it.
    return typeHash;
  }

  @Override
  public final String toString() {
    return b_2.u(type);
  }
  TypeReference(Type type) {
    this.type = b_2.b(kf.a_2.b(type));
    rawType = (Class<? super T>) b_2.k(this.type);
    typeHash = this.type.hashCode();
  }
}
