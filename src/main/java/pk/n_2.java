/*
 * Arrays.asList view: fixed-size, with writes going through to the array.
 */
package pk;

import java.util.Arrays;
import java.util.List;

class n_2 {

    static <T> List<T> a(T[] array) {
        return Arrays.asList(array);
    }

}
