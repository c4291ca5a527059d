package vlad.games.vlibs.myui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Помощники для массивов и списков
 */
public class MyArrays {

    // Изменяемый список из массива
    public static <T> List<T> asList(T[] array) {
        // Arrays.asList gives a fixed-size list that writes through to the array. Copying it gives
        // a list that can grow and leaves the array untouched.
        return new ArrayList<>(Arrays.asList(array));
    }

    // Список в строку: [a,b,c]
    public static <T> String toString(List<T> list) {
        if (list == null) return "null";
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) builder.append(",");
            builder.append(list.get(i));
        }
        return builder.append("]").toString();
    }

    /**
     * Совпадают ли списки
     * @param sameOrder - true: те же элементы на тех же местах; false: те же элементы в любом порядке
     */
    public static <T> boolean checkIdentity(List<T> list1, List<T> list2, boolean sameOrder) {
        if (list1.size() != list2.size()) return false;
        if (sameOrder) return list1.equals(list2);
        // Works on a copy so that list2 is left unchanged. Each remove takes out one equal item,
        // so duplicates must occur equally often: [a,a,b] against [a,b,b] is false.
        List<T> rest = new ArrayList<>(list2);
        for (T item : list1)
            if (!rest.remove(item)) return false;
        return true;
    }
}
