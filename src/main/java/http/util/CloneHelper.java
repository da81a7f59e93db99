/*
 * Copies a Cloneable object by invoking its public clone() through reflection, because
 * Object.clone is protected and cannot be called through an Object reference.
 */
package http.util;

import java.lang.reflect.InvocationTargetException;

public class CloneHelper {
    /** A copy made by the object's public clone(); null stays null. */
    public static Object cloneObject(Object object) throws CloneNotSupportedException {
        if (object == null) {
            return null;
        }
        // Objects that are not Cloneable fail here, before any reflection.
        if (!(object instanceof Cloneable)) {
            throw new CloneNotSupportedException(object.getClass().getName());
        }
        try {
            return object.getClass().getMethod("clone").invoke(object);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new CloneNotSupportedException(e.toString());
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside clone() arrive wrapped; a CloneNotSupportedException is
            // rethrown as is, anything else becomes IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof CloneNotSupportedException) {
                throw (CloneNotSupportedException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
