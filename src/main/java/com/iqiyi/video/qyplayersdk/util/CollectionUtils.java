/*
 * Null-tolerant helpers for collections, maps and arrays. They cover emptiness and size checks
 * that treat null as empty, bounds-checked element access, clamped sublists, copies, and filter,
 * map, sum, join and batch operations driven by small selector interfaces. Many methods are
 * aliases that delegate, so the behaviour lives in isEmpty, size, subList, copy, map and sum. The
 * selector interfaces let a caller supply one named method while the loops call only onMap.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CollectionUtils {
    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return true:空或者null；false:不为空
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Same test as isNullOrEmpty; the other emptiness aliases below delegate here.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isNullOrEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isArrayNullOrEmpty(Object[] array) {
        return isEmpty(array);
    }

    /** Whether the collection holds at least one element. */
    public static boolean valid(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean valid(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean valid(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isAnyOne(Collection<?> collection) {
        return valid(collection);
    }

    /**
     * Null counts as size 0, so the size comparisons below accept null: equalSize(null, 0) is true
     * and moreThanSize(null, 0) is false.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static boolean moreThanSize(Collection<?> collection, int size) {
        return size(collection) > size;
    }

    public static boolean equalOrMoreThanSize(Collection<?> collection, int size) {
        return size(collection) >= size;
    }

    public static boolean equalSize(Collection<?> collection, int size) {
        return size(collection) == size;
    }

    /** The element at index, or null when the list is null or the index is out of range. */
    public static <T> T get(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> T get(T[] array, int index) {
        // Follows the same bounds rule as the list version, so a negative or too-large index gives
        // null, which looks the same as a stored null.
        if (array == null || index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }

    /** The part from start to end, both clamped to the list; an empty list when nothing is left. */
    public static <T> List<T> subList(List<T> list, int start, int end) {
        if (list == null) {
            return new ArrayList<>();
        }
        start = Math.max(0, start);
        end = Math.min(list.size(), end);
        if (start >= end) {
            return new ArrayList<>();
        }
        // The non-empty result is a view backed by the original list, so changes show through both
        // ways, while the empty cases return a new list. A list of 5 with start -2 and end 10
        // yields a view of all 5.
        return list.subList(start, end);
    }

    public static <T> List<T> subListSafe(List<T> list, int start, int end) {
        return subList(list, start, end);
    }

    public static <T> List<T> safeList(List<T> list) {
        // Returns the same instance when non-null, not a copy.
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> List<T> copy(Collection<T> collection) {
        // Makes a shallow copy: the new list is independent but shares the elements.
        return collection == null ? new ArrayList<T>() : new ArrayList<>(collection);
    }

    public static <T> List<T> copyOf(Collection<T> collection) {
        return copy(collection);
    }

    public static <T> List<T> copyList(Collection<T> collection) {
        return copy(collection);
    }

    /** The elements for which the selector answers true, in order. */
    public static <T> List<T> filter(Collection<T> collection, ListMapSelector<? super T, Boolean> selector) {
        List<T> result = new ArrayList<>();
        if (collection == null || selector == null) {
            return result;
        }
        for (T t : collection) {
            Boolean keep = selector.onMap(t);
            // A null answer from the selector counts as false.
            if (keep != null && keep) {
                result.add(t);
            }
        }
        return result;
    }

    public static <T, R> List<R> map(Collection<T> collection, ListMapSelector<? super T, ? extends R> selector) {
        List<R> result = new ArrayList<>();
        if (collection == null || selector == null) {
            return result;
        }
        for (T t : collection) {
            // Null results are kept, so the output has one entry per input element.
            result.add(selector.onMap(t));
        }
        return result;
    }

    public static <T, R> List<R> transform(Collection<T> collection, ListMapSelector<? super T, ? extends R> selector) {
        return map(collection, selector);
    }

    public static <T, R> List<R> convert(Collection<T> collection, ListMapSelector<? super T, ? extends R> selector) {
        return map(collection, selector);
    }

    public static <T, R> List<R> mapToList(Collection<T> collection, ListMapSelector<? super T, ? extends R> selector) {
        return map(collection, selector);
    }

    public static <T, R> List<R> mapList(Collection<T> collection, ListMapSelector<? super T, ? extends R> selector) {
        return map(collection, selector);
    }

    public static <T> long sum(Collection<T> collection, ListMapSelector<? super T, ? extends Number> selector) {
        long total = 0;
        if (collection == null || selector == null) {
            return total;
        }
        for (T t : collection) {
            Number n = selector.onMap(t);
            if (n != null) {
                // Nulls are skipped and each value is truncated by longValue before adding, so 2.7
                // and 1.5 sum to 3. The long total wraps on overflow.
                total += n.longValue();
            }
        }
        return total;
    }

    public static <T> long sumOf(Collection<T> collection, ListMapSelector<? super T, ? extends Number> selector) {
        return sum(collection, selector);
    }

    /** Joins the selected keys with the separator; skipEmpty leaves out null and empty keys. */
    public static <T> String join(String separator, Collection<T> collection, ListJoinKeySelector<? super T> selector,
                                  boolean skipEmpty) {
        StringBuilder sb = new StringBuilder();
        if (collection == null || selector == null) {
            return sb.toString();
        }
        boolean first = true;
        for (T t : collection) {
            Object key = selector.select(t);
            // Without skipEmpty, a null key is written as "null". With it, keys "a", "" and "b"
            // joined by "," give "a,b", and the separator only goes between kept keys.
            if (skipEmpty && (key == null || String.valueOf(key).isEmpty())) {
                continue;
            }
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(key);
        }
        return sb.toString();
    }

    /** The list cut into consecutive pieces of at most size elements (the last may be shorter). */
    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (list == null || size <= 0) {
            return result;
        }
        for (int i = 0; i < list.size(); i += size) {
            // Each piece is copied, so it does not change with later edits to the source. Seven
            // elements with size 3 give pieces of 3, 3 and 1, and a size of 0 or less returns no
            // pieces.
            result.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return result;
    }

    /** Hands the list to the consumer in pieces of at most batchSize elements. */
    public static <T> void forEachBatch(List<T> list, int batchSize, BatchConsumer<T> consumer) {
        if (list == null || consumer == null || batchSize <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i += batchSize) {
            // The consumer gets a fresh copy per batch, so it may keep or change it without
            // touching the source list.
            consumer.accept(new ArrayList<>(list.subList(i, Math.min(list.size(), i + batchSize))));
        }
    }

    public interface ListMapSelector<T, R> {
        R onMap(T t);
    }

    /**
     * Leaves onMap abstract, so it is only another name for ListMapSelector.
     */
    public interface Mapper<T, R> extends ListMapSelector<T, R> {
    }

    /**
     * Has one abstract method, evaluate. onMap boxes its result, so a Predicate can be passed
     * straight to filter.
     */
    public interface Predicate<T> extends ListMapSelector<T, Boolean> {
        boolean evaluate(T t);

        @Override
        default Boolean onMap(T t) {
            return evaluate(t);
        }
    }

    /**
     * Routes onMap to exchange, so a single-method implementation works with map and its aliases.
     */
    public interface Exchanger<T, R> extends ListMapSelector<T, R> {
        R exchange(T t);

        @Override
        default R onMap(T t) {
            return exchange(t);
        }
    }

    /**
     * Same forwarding as Exchanger, through convert.
     */
    public interface Converter<T, R> extends ListMapSelector<T, R> {
        R convert(T t);

        @Override
        default R onMap(T t) {
            return convert(t);
        }
    }

    /**
     * Same forwarding through apply. The result type is free, so it is not limited to Boolean.
     */
    public interface FilterPredicate<T, R> extends ListMapSelector<T, R> {
        R apply(T t);

        @Override
        default R onMap(T t) {
            return apply(t);
        }
    }

    /**
     * Returns an Object that join writes with StringBuilder.append, so its string form is what
     * appears.
     */
    public interface ListJoinKeySelector<T> {
        Object select(T t);
    }

    public interface BatchConsumer<T> {
        void accept(List<T> batch);
    }
}
