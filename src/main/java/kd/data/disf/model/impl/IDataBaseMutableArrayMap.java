/*
 * Stores elements in a growable array from the parent template and maps keys to array positions
 * through indexMap, so several keys may point at one slot. Keys come from an element key fetcher
 * that derives them from each element. When the fetcher is absent or an EmptyElementKeyFetcher,
 * keys come only from explicit addValue, addIndex or entry batchAdd calls. Whenever elements move
 * or are removed, indexMap must be rewritten to match, as removeByIndex does by re-pointing later
 * keys one position down. For serialization, the fetcher and indexMap are appended after the
 * parent's slots when their flags are set, and updateValueArray reads them back in the same order
 * or rebuilds keys from the elements.
 */
package kd.data.disf.model.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.KDBizException;
import kd.data.disf.fetcher.IElementKeyFetcher;
import kd.data.disf.fetcher.impl.EmptyElementKeyFetcher;
import kd.data.disf.iterators.impl.ArrayIterator;
import kd.data.disf.iterators.impl.ArrayMapEntryIterator;
import kd.data.disf.iterators.impl.ArrayMapMultiKeyEntryIterator;
import kd.data.disf.model.IElementLookupProvider;
import kd.data.disf.model.IMutableArrayMap;
import kd.data.disf.utils.IDataBeanUtil;
import kd.data.disf.utils.IDataJsonArraySerialization;
import kd.data.disf.utils.IDataValueUtil;

/**
 * 自定义数组封装的Map对象 （先确定数组，再确定Key的映射关系）
 * 
 * 如果没有默认的获取有效键的方法，则Map实际上是MultiMap
 * 
 *
 * @param <K> key.
 * @param <V> value.
 */
public class IDataBaseMutableArrayMap<K, V> extends IDataMutableArrayTemplate<V> implements IMutableArrayMap<K, V>, IElementLookupProvider<V> {

    private static final long serialVersionUID = -4179343474738301971L;

    /**
     * 从元素提取Key的类
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected IElementKeyFetcher<K, V> elementKeyFetcher;

    /**
     * 从Key到数组Index的映射对象
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected Map<K, Integer> indexMap;

    /**
     * 是否需要序列化下标Map
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected boolean needSerializeIndexMap;

    /**
     * 是否需要序列化Key的提取对象
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected boolean needSerializKeyFetcher;

    /**
     * Holds entries staged by cache until flushCacheToArray adds them in one batch; it starts
     * null, is transient, is not carried over by copy, and is set back to null by
     * flushCacheToArray.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected transient List<Map.Entry<K, V>> cacheElementList;

    public IDataBaseMutableArrayMap() {

        this.initialization();
    }

    /**
     * Array elements are taken as they come from the JSON; unless it was serialized, the key
     * fetcher stays null, so any step needing keys must set one first.
     */
    public IDataBaseMutableArrayMap(JSONArray srcJsonArray) {

        this.initialization();
        if (srcJsonArray != null && !srcJsonArray.isEmpty()) {

            this.setV(srcJsonArray.toArray());
        }
    }

    /**
     * 使用目标元素的KeyFetcher所实现的构造方法
     * 
     * @param elementClassType 元素类的Class对象
     * @param elementKeyFetcher 元素的KeyFetcher实现
     */
    public IDataBaseMutableArrayMap(Class<V> elementClassType, IElementKeyFetcher<K, V> elementKeyFetcher) {
        super(elementClassType);
        this.elementKeyFetcher = elementKeyFetcher;
        this.initialization();
    }

    /**
     * 使用目标Key的Class对象实现的构造方法
     * 
     * @param elementClassType 元素类的Class对象
     * @param elementKeyClassType 元素Key类的Class对象
     */
    public IDataBaseMutableArrayMap(Class<V> elementClassType, Class<K> elementKeyClassType) {
        super(elementClassType);
        // Keeps the key class available to getElementKeyClassType for typed key arrays, while
        // hasNoElementKeyFetcher still treats this map as keyed only by explicit calls.
        this.elementKeyFetcher = new EmptyElementKeyFetcher<>(elementKeyClassType);
        this.initialization();
    }

    public IDataBaseMutableArrayMap(int initSize, Class<V> elementClassType, IElementKeyFetcher<K, V> elementKeyFetcher) {
        super(initSize, elementClassType);
        this.elementKeyFetcher = elementKeyFetcher;
        this.initialization();
    }

    public IDataBaseMutableArrayMap(V[] values, Class<V> elementClassType, IElementKeyFetcher<K, V> elementKeyFetcher) {

        super(values, elementClassType);
        this.elementKeyFetcher = elementKeyFetcher;
        this.initialization();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "RSABaseMutableArrayMap [elementKeyFetcher=" + elementKeyFetcher + ", indexMap=" + indexMap + ", elementClassType=" + this.elementClassType
                + ", elementArray=" + ((elementArray != null && elementArray.length > 0) ? Arrays.toString(elementArray) : null) + ", cacheElementList="
                + cacheElementList + "]";
    }

    @Override
    public IDataBaseMutableArrayMap<K, V> copy() {

        // The copy shares the same fetcher object, and Arrays.copyOf copies element references
        // only, so the elements themselves are shared; the staged cache list is not carried over.
        IDataBaseMutableArrayMap<K, V> result = new IDataBaseMutableArrayMap<>(this.elementClassType, this.elementKeyFetcher);
        result.elementArray = Arrays.copyOf(this.elementArray, this.elementArray.length);
        result.needSerializeElementClassType = this.needSerializeElementClassType;
        result.needSerializeIndexMap = this.needSerializeIndexMap;
        result.needSerializKeyFetcher = this.needSerializKeyFetcher;
        // A fresh HashMap means later addIndex or remove calls on either map do not change the
        // other.
        result.indexMap = new HashMap<>();
        result.indexMap.putAll(this.indexMap);
        return result;
    }

    /**
     * An EmptyElementKeyFetcher cannot give an element's keys, so its map is keyed through
     * addValue/addIndex like a map with no fetcher.
     */
    private boolean hasNoElementKeyFetcher() {

        return this.elementKeyFetcher == null || this.elementKeyFetcher instanceof EmptyElementKeyFetcher;
    }

    /**
     * 初始化下标Map及序列化标记
     */
    private final void initialization() {

        // Every constructor runs this, so each instance starts with its own empty HashMap, and
        // neither the fetcher nor the index map is written on serialization until a setter turns
        // its flag on.
        this.indexMap = new HashMap<>();
        this.needSerializeIndexMap = false;
        this.needSerializKeyFetcher = false;
    }

    /**
     * @return the needSerializeIndexMap
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected boolean isNeedSerializeIndexMap() {
        return needSerializeIndexMap;
    }

    /**
     * @return the needSerializKeyFetcher
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected boolean isNeedSerializKeyFetcher() {
        return needSerializKeyFetcher;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    protected int getArraySize() {

        // Adds one slot after the parent's slots for each extra that is turned on: with both flags
        // on and a parent size of n, the array has n+2 slots, with the fetcher at n and the index
        // map at n+1.
        int size = super.getArraySize();
        if (this.isNeedSerializKeyFetcher()) {

            size++;
        }
        if (this.isNeedSerializeIndexMap()) {

            size++;
        }

        return size;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    protected int buildCustomSerializeFlag() {

        // Bit 1 comes from the parent for the element class; bit 2 marks the index map and bit 4
        // the fetcher, so with all three on the flag is 1|2|4 = 7.
        int result = super.buildCustomSerializeFlag();
        if (this.isNeedSerializeIndexMap()) {

            result |= 0x00000002;
        }
        if (this.isNeedSerializKeyFetcher()) {

            result |= 0x00000004;
        }
        return result;
    }

    @Override
    protected void parseCustomSerializeFlag(int customSerializeFlag) {

        // Each bit is tested on its own, and the parent's element class flag is set here rather
        // than through super; a flag of 6 turns on the index map and fetcher slots while the
        // element class flag stays off.
        this.needSerializeElementClassType = (1 & customSerializeFlag) == 1;
        this.needSerializeIndexMap = (2 & customSerializeFlag) == 2;
        this.needSerializKeyFetcher = (4 & customSerializeFlag) == 4;
    }

    @Override
    protected Object[] appendSerializedArray(Object[] targetArray) {

        // The parent's slots are filled first, and writing then starts at the parent's own size in
        // the order getArraySize counted them: fetcher first, then index map.
        super.appendSerializedArray(targetArray);

        int index = super.getArraySize();

        if (this.isNeedSerializKeyFetcher()) {

            if (this.elementKeyFetcher == null) {

                // A null fetcher still takes its slot, so the index map stays at the position
                // updateValueArray expects.
                targetArray[index++] = null;

            } else if (this.elementKeyFetcher instanceof IDataJsonArraySerialization) {

                // A fetcher that serializes itself is written as its getV value; on reading, a
                // JSONArray in this slot is taken as at least two class names.
                targetArray[index++] = ((IDataJsonArraySerialization) this.elementKeyFetcher).getV();

            } else {

                // Any other fetcher is stored by class name only, and updateValueArray creates a
                // new instance of that class, so no other fetcher state goes through this slot.
                targetArray[index++] = this.elementKeyFetcher.getClass().getName();
            }
        }
        if (this.isNeedSerializeIndexMap()) {

            // An empty or null map is written as null rather than as an empty object.
            targetArray[index] = (this.indexMap != null && !this.indexMap.isEmpty()) ? this.indexMap : null;
        }
        return targetArray;
    }

    @Override
    protected void updateValueArray(Object[] values) {

        super.updateValueArray(values);
        // The parent restores its slots first; reading then starts right after them, mirroring the
        // write order in appendSerializedArray.
        int index = super.getArraySize();

        if (this.isNeedSerializKeyFetcher()) {

            // A null slot leaves the current fetcher as it is, for example one set by a
            // constructor, but the position still moves past the slot.
            if (values[index] != null) {

                Object valBuf = values[index];
                if (valBuf instanceof JSONArray) {

                    String[] classNameArray = ((JSONArray) valBuf).toArray(new String[0]);
                    // Both names are needed: they are resolved to classes and passed together to
                    // IDataBeanUtil.getClassNewInstance, and fewer than two fails with
                    // KDBizException.
                    if (classNameArray.length < 2) {

                        throw new KDBizException(String.format("Invalid Class Name Array: %s", Arrays.deepToString(classNameArray)));
                    }
                    this.elementKeyFetcher = (IElementKeyFetcher<K, V>) IDataBeanUtil.getClassNewInstance(IDataBeanUtil.getClassByName(classNameArray[0]),
                            IDataBeanUtil.getClassByName(classNameArray[1]));

                } else {

                    // A plain string is taken as the fetcher's class name and instantiated through
                    // IDataBeanUtil.
                    this.elementKeyFetcher = (IElementKeyFetcher<K, V>) IDataBeanUtil.getClassNewInstance(IDataBeanUtil.getClassByName((String) values[index]));
                }
            }
            index++;
        }

        // The map is emptied before the rebuild so that no key from earlier contents survives.
        this.indexMap.clear();
        if (this.isNeedSerializeIndexMap()) {

            // JSON object keys are strings, so each one is turned back into a key by the fetcher's
            // stringToKey, which needs a fetcher at this point; the values become Integer
            // positions.
            JSONObject jsonObj = IDataValueUtil.getJSONObject(values, index);
            if (jsonObj != null) {

                for (Map.Entry<String, Object> en : jsonObj.entrySet()) {
                    this.indexMap.put(this.elementKeyFetcher.stringToKey(en.getKey()), IDataValueUtil.getInteger(en.getValue()));
                }
            }
        } else {

            // Without a serialized map, positions are rebuilt from the elements: each key the
            // fetcher gives for slot i maps to i, null slots are skipped, and a key shared by two
            // elements ends up at the later slot.
            for (int i = 0;i < this.elementArray.length;i++) {
                if (this.elementArray[i] != null) {
                    for (K key : this.elementKeyFetcher.getKey(this.elementArray[i])) {

                        this.indexMap.put(key, i);
                    }
                }
            }
        }
    }

    @Override
    public Integer getIndex(Object key) {

        return this.indexMap.get(key);
    }

    @Override
    public void setValue(K updateKey, V newElement) {

        // Only keys that are already mapped are updated; unlike addValue, an unknown key is
        // ignored rather than added.
        Integer index = this.indexMap.get(updateKey);
        if (index != null) {
            this.setElementValue(index, newElement);
        }
    }

    @Override
    public V remove(K key) {

        Integer index = this.indexMap.get(key);
        // Goes through removeByIndex so that later positions in indexMap shift too; an unmapped
        // key gives null and changes nothing.
        return index != null ? removeByIndex(index) : null;
    }

    @Override
    public void addIndex(K key, int index) {

        // Overwrites any earlier position for the key without looking at that slot, so the caller
        // decides which slot a key names.
        this.indexMap.put(key, index);
    }

    @Override
    public V get(Object elementKey) {

        Integer index = this.indexMap.get(elementKey);

        // Gives null when the key is unmapped and also when the mapped slot holds null.
        return index != null ? this.elementArray[index] : null;
    }

    @Override
    public boolean contain(Object elementKey) {

        // Answers from the key map only, so a key added through addIndex counts even if its slot
        // is null.
        return this.indexMap.containsKey(elementKey);
    }

    @Override
    public int addValue(K key, V val) {

        // An existing key overwrites its slot in place, and a new key appends the value. Example:
        // with a→0 and b→1, addValue(a, x) replaces slot 0 and returns 0, while addValue(c, y)
        // appends at 2 and maps c→2.
        Integer index = getIndex(key);
        if (index == null) {

            index = addNewElement(val);

        } else {

            this.setElementValue(index, val);
        }
        addIndex(key, index);
        return index;
    }

    @Override
    public Iterator<V> getRetainedElements(Set needExcludedElementKeys, IElementKeyFetcher<?, V> keyFetcher) {

        // A null array gives null, not an empty iterator; with no exclusions, every slot is
        // returned in array order, nulls included.
        if (elementArray == null) {
            return null;
        }
        if (needExcludedElementKeys == null || needExcludedElementKeys.isEmpty()) {
            return new ArrayIterator<>(elementArray);
        }
        List<V> resultList = new LinkedList<>();
        // With a fetcher, an element is dropped as soon as any one of its keys is in the excluded
        // set, and array order is kept.
        if (keyFetcher != null) {

            for (V element : elementArray) {

                boolean needToAdd = true;
                for (Object key : keyFetcher.getKey(element)) {
                    if (needExcludedElementKeys.contains(key)) {
                        needToAdd = false;
                        break;
                    }
                }
                if (needToAdd) {
                    resultList.add(element);
                }
            }

        } else {

            // Without a fetcher the work runs on a copy, so indexMap itself stays unchanged.
            Map<K, Integer> fetchIndexMap = new HashMap<>(this.indexMap.size());
            fetchIndexMap.putAll(this.indexMap);
            Map<K, Integer> resultFetchIndexMap = new HashMap<>(this.indexMap.size());

            List<Integer> delValList = new ArrayList<>(this.indexMap.size());
            // 获取所有不需要保留值的索引
            for (Object delkey : needExcludedElementKeys) {

                // Each excluded key's position is collected; a key that is not mapped adds null,
                // which matches no position.
                delValList.add(fetchIndexMap.remove(delkey));
            }
            // 获取所有需要保留的Key对应的值是否存在于不需要保留的索引中
            for (Map.Entry<K, Integer> entry : fetchIndexMap.entrySet()) {

                // A kept key is dropped too when its slot is shared with an excluded key. Example:
                // with a→0, b→0, c→1 and {a} excluded, the removed positions are [0], so b goes
                // and only c's slot 1 remains.
                if (delValList.indexOf(entry.getValue()) < 0) {

                    resultFetchIndexMap.put(entry.getKey(), entry.getValue());
                }
            }

            // Sorting and skipping repeats returns each remaining slot once, in array order, even
            // when several kept keys point to it; slots that no key maps to are left out.
            Integer[] outputIndexs = resultFetchIndexMap.values().toArray(new Integer[0]);
            Arrays.sort(outputIndexs);
            Integer prevVal = Integer.MIN_VALUE;
            for (Integer index : outputIndexs) {

                if (!prevVal.equals(index)) {

                    resultList.add(elementArray[index]);
                    prevVal = index;
                }
            }
        }
        return resultList.iterator();
    }

    /**
     * 根据元素列表，更新下标Map信息
     *
     * @param startPos 开始项
     * @param endPos 结束项
     */
    protected void updateIndex(int startPos, int endPos, IElementKeyFetcher<? extends K, V> elementKeyFetcher) {

        // Maps every non-null slot from startPos to endPos inclusive through the addIndex overload
        // that takes the fetcher's key array; both bounds must lie inside the array.
        if (this.elementArray != null && this.elementArray.length > 0) {

            for (int i = startPos;i <= endPos;i++) {

                if (this.elementArray[i] != null) {
                    addIndex(elementKeyFetcher.getKey(this.elementArray[i]), i);
                }
            }
        }
    }

    /**
     * 根据元素列表，更新下标Map信息
     *
     * @param startPos 开始项
     * @param endPos 结束项
     */
    protected void updateIndex(int startPos, int endPos) {

        this.updateIndex(startPos, endPos, this.elementKeyFetcher);
    }

    @Override
    public V removeByIndex(int index) {

        // The loops below put keys of slot i+1, or of element i, at position i, so they rely on
        // the parent having moved later elements down by one; a null result leaves indexMap
        // untouched.
        V val = super.removeElementByIndex(index);
        if (val != null) {
            if (this.hasNoElementKeyFetcher()) {
                // With no fetcher, keys are grouped by their old position before any remapping.
                // Keys whose old position was i+1 move to i.
                Map<Integer, LinkedList<K>> revIndexMap = new HashMap<>();
                // The reverse map groups keys by their old position before any put below changes
                // them. Example: with a→0, b→1, c→1, d→2, removing 1 drops b and c, and then d
                // moves to 1.
                indexMap.entrySet().forEach(en -> revIndexMap.computeIfAbsent(en.getValue(), v -> new LinkedList<>()).add(en.getKey()));
                for (K key : revIndexMap.getOrDefault(index, new LinkedList<>())) {
                    this.indexMap.remove(key);
                }
                for (int i = index;i < this.elementArray.length;i++) {
                    for (K key : revIndexMap.getOrDefault(i + 1, new LinkedList<>())) {
                        this.indexMap.put(key, i);
                    }
                }
            } else {
                // With a fetcher, the removed element's own keys are dropped first, and then every
                // element from the removed position onward has its keys put at its new position.
                for (K k : this.elementKeyFetcher.getKey(val)) {

                    this.indexMap.remove(k);
                }

                for (int i = index;i < this.elementArray.length;i++) {

                    for (K key : this.elementKeyFetcher.getKey(this.elementArray[i])) {

                        this.indexMap.put(key, i);
                    }
                }
            }
        }
        return val;
    }

    /**
     * Removes only the key's mapping and gives the position it had; the element stays in place.
     */
    @Override
    public Integer removeIndex(K key) {

        return this.indexMap.remove(key);
    }

    @Override
    public void clear() {

        // Both clear and clean empty the key map after the parent runs, so no key points into a
        // reset array.
        super.clear();
        this.indexMap.clear();
    }

    @Override
    public void clean() {

        super.clean();
        this.indexMap.clear();
    }

    /**
     * @return the indexMap
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Map<K, Integer> getIndexMap() {

        // Returns the live map, so changes made through it act directly on this object's lookups.
        return this.indexMap;
    }

    /**
     * @return 下标Map中的所有Key
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public K[] getIndexKeys() {

        // The component type of the key array comes from the fetcher's key class, so a fetcher
        // must be set.
        return this.indexMap.keySet().toArray((K[]) Array.newInstance(this.getElementKeyClassType(), 0));
    }

    /**
     * @param vals the vals to set
     */
    public int[] batchAdd(V[] vals, final IElementKeyFetcher valKeyFetcher) {

        return batchAdd(Arrays.asList(vals), valKeyFetcher);
    }

    /**
     * 批量添加
     *
     * @param sourceList 集合
     */
    public int[] batchAdd(Collection<V> sourceList, final IElementKeyFetcher valKeyFetcher) {

        // The map's own fetcher must exist even though the keys for the new slots come from
        // valKeyFetcher.
        if (this.elementKeyFetcher == null) {

            throw new IllegalArgumentException("Element Key Fetcher is null, cannot use this method!");
        }
        if (sourceList != null && !sourceList.isEmpty()) {

            // batchAddElements gives an inclusive [first, last] range of new slots, or an empty
            // array, and each slot in that range is mapped by the keys valKeyFetcher gives for its
            // element.
            int[] indexRange = this.batchAddElements(sourceList);
            if (indexRange.length > 0) {
                for (int idxVal = indexRange[0];idxVal <= indexRange[1];idxVal++) {

                    addIndex((K[]) valKeyFetcher.getKey(elementArray[idxVal]), idxVal);
                }
            }
            return indexRange;
        }
        // Null or empty input adds nothing and gives an empty range.
        return new int[0];
    }

    /**
     * 批量添加
     *
     * @param vals 值列表
     */
    public int[] batchAddWithDefaultelKeyFetcher(V[] vals) {

        if (this.elementKeyFetcher == null) {
            throw new IllegalArgumentException("Element Key Fetcher is null, cannot use this method!");
        }
        // Same as batchAdd, with this map's own fetcher supplying the keys.
        return this.batchAdd(Arrays.asList(vals), this.elementKeyFetcher);
    }

    /**
     * 批量添加
     *
     * @param sourceList 集合
     */
    public int[] batchAddWithDefaultelKeyFetcher(Collection<V> sourceList) {

        if (this.elementKeyFetcher == null) {
            throw new IllegalArgumentException("Element Key Fetcher is null, cannot use this method!");
        }
        return this.batchAdd(sourceList, this.elementKeyFetcher);
    }

    /**
     * 批量添加键值对
     *
     * @param sourceList 键值对集合
     */
    public int[] batchAdd(Collection<Map.Entry<K, V>> sourceList) {

        if (sourceList != null && !sourceList.isEmpty()) {

            // Values go into the array first, and the keys of each entry are then mapped by
            // position.
            int[] indexRange = this.batchAddEntryElements(sourceList);
            // The key form is decided once, from the first entry with a non-null key: 1 for an
            // array, 2 for a Collection, 0 for a single key. Every later entry is read in that
            // same form.
            int keyType = 0;
            for (Map.Entry<K, V> en : sourceList) {
                if (en == null || en.getKey() == null) {
                    continue;
                }
                if (en.getKey().getClass().isArray()) {

                    keyType = 1;
                    break;
                }
                if (Collection.class.isAssignableFrom(en.getKey().getClass())) {

                    keyType = 2;
                    break;
                }
                break;
            }
            // The n-th entry is paired with slot first+n, and null entries or null keys still
            // advance the position. Example: with range [5,7] and entries e0, null, e2, the keys
            // of e0 map to 5 and the keys of e2 map to 7.
            int idxVal = indexRange.length > 0 ? indexRange[0] : 0;
            for (Map.Entry<K, V> en : sourceList) {
                if (en == null || en.getKey() == null) {
                    idxVal++;
                    continue;
                }
                switch (keyType) {

                    case 1:

                        for (K key : (K[]) en.getKey()) {

                            addIndex(key, idxVal);
                        }

                        break;

                    case 2:

                        for (K key : (Collection<K>) en.getKey()) {

                            addIndex(key, idxVal);
                        }
                        break;

                    default:

                        addIndex(en.getKey(), idxVal);
                        break;

                }
                idxVal++;
            }
            return indexRange;
        }
        return new int[0];
    }

    protected int[] batchAddEntryElements(Collection<Map.Entry<K, V>> vals) {

        // Only the value of each entry is stored; the keys are handled by the caller.
        return this.batchAddElements(vals, Map.Entry::getValue);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Iterator<Map.Entry<K[], V>> getMultiKeyEntryIterator() {

        return new ArrayMapMultiKeyEntryIterator<>(this.elementArray, this.indexMap, this.getElementKeyClassType());
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Iterator<Map.Entry<K, V>> getEntryIterator() {

        return new ArrayMapEntryIterator<>(this.elementArray, this.indexMap);
    }

    /**
     * 获取Key的CLass对象
     *
     * @return the elementKeyClassType
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Class<K> getElementKeyClassType() {

        // Gives null when no fetcher is set, which getEntryByIndex falls back from by using a
        // key's runtime class.
        return this.elementKeyFetcher != null ? this.elementKeyFetcher.getKeyClassType() : null;
    }

    /**
     * @return the elementKeyFetcher
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public IElementKeyFetcher<K, V> getElementKeyFetcher() {
        return elementKeyFetcher;
    }

    /**
     * @param elementKeyFetcher the elementKeyFetcher to set
     */
    public void setElementKeyFetcher(IElementKeyFetcher<K, V> elementKeyFetcher) {
        this.elementKeyFetcher = elementKeyFetcher;
    }

    /**
     * 设置是否需要序列化IndexMap
     *
     * @param needSerializeIndexMap the needSerializeIndexMap to set
     */
    public void setNeedSerializeIndexMap(boolean needSerializeIndexMap) {

        this.needSerializeIndexMap = needSerializeIndexMap;
    }

    /**
     * 设置是否需要序列化KeyFetcher
     *
     * @param needSerializKeyFetcher the needSerializKeyFetcher to set
     */
    public void setNeedSerializKeyFetcher(boolean needSerializKeyFetcher) {

        this.needSerializKeyFetcher = needSerializKeyFetcher;
    }

    @Override
    public V getByIndex(int index) {

        // An out-of-range position gives null rather than an exception.
        return (index >= 0 && this.elementArray.length > index) ? this.elementArray[index] : null;
    }

    @Override
    public V[] getByIndex(int startIndex, int length) {

        // A negative start is moved to 0, and the length is cut at the end of the array. Example:
        // with 10 elements, start 8 and length 5 copy slots 8 and 9.
        if (startIndex < 0) {

            startIndex = 0;
        }

        if (startIndex >= this.elementArray.length) {

            return newArray(0);
        }
        if ((startIndex + length) >= this.elementArray.length) {

            length = this.elementArray.length - startIndex;
        }
        return Arrays.copyOfRange(this.elementArray, startIndex, startIndex + length);
    }

    @Override
    public Map.Entry<K[], V> getEntryByIndex(int index) {

        // An out-of-range index gives null.
        if (index < 0 || index >= this.elementArray.length) {
            return null;
        }
        if (this.hasNoElementKeyFetcher()) {

            // With no fetcher, the first key in HashMap order that maps to index is returned as a
            // one-element array, so other keys sharing the slot are left out; the result is null
            // when no key maps there.
            for (Map.Entry<K, Integer> en : this.indexMap.entrySet()) {
                if (index == en.getValue()) {
                    K[] keys = (K[]) Array.newInstance(this.getElementKeyClassType() != null ? this.getElementKeyClassType() : en.getKey().getClass(), 1);
                    keys[0] = en.getKey();
                    return new IDataMapEntry<>(keys, this.elementArray[en.getValue()]);
                }
            }

            return null;

        } else {

            // With a fetcher, all of the element's keys come from the fetcher.
            V value = this.elementArray[index];
            return new IDataMapEntry<>(this.elementKeyFetcher.getKey(value), value);
        }
    }

    @Override
    public Map.Entry<K[], V>[] getEntryByIndex(int startPos, int limitLength) {

        // A negative length gives null. On the fetcher path positions are not clamped, so startPos
        // through startPos+limitLength-1 must lie inside the array.
        if (limitLength < 0) {
            return null;
        }
        if (this.hasNoElementKeyFetcher()) {

            return new ArrayMapMultiKeyEntryIterator<>(this.elementArray, this.indexMap, this.getElementKeyClassType(), startPos, limitLength).getEntriesArray();

        } else {

            // Each requested slot keeps its place in the result, with null for an empty slot.
            IDataMapEntry<K[], V>[] result = new IDataMapEntry[limitLength];
            int idx = 0;
            V value;
            for (int i = startPos;i < startPos + limitLength;i++) {

                if ((value = this.elementArray[i]) != null) {

                    result[idx++] = new IDataMapEntry<>(this.elementKeyFetcher.getKey(value), value);

                } else {

                    result[idx++] = null;
                }

            }
            return result;
        }
    }

    public void cache(K key, V val) {
        // Null values are ignored; the entry is only staged and shows up in get or getIndex after
        // flushCacheToArray.
        if (val == null) {

            return;
        }

        if (this.cacheElementList == null) {
            this.cacheElementList = new LinkedList<>();
        }

        this.cacheElementList.add(new IDataMapEntry(key, val));
    }

    public void cache(V val) {
        if (this.elementKeyFetcher == null) {

            throw new IllegalArgumentException("Element Key Fetcher cannot be null!");
        }

        if (val == null) {

            return;
        }

        if (this.cacheElementList == null) {
            this.cacheElementList = new LinkedList<>();
        }

        // The element's keys are taken now as an array, so flushing maps each of them to the
        // element's new slot.
        this.cacheElementList.add(new IDataMultiKeyMapEntry(this.elementKeyFetcher.getKey(val), val));
    }

    public void clearCache() {
        if (this.cacheElementList != null) {

            // Drops the staged entries without adding them; the array and key map stay as they
            // are.
            this.cacheElementList.clear();
        }
    }

    public void flushCacheToArray() {

        if (this.cacheElementList != null) {
            // Staged entries go through batchAdd of entries, so when cache(K, V) and cache(V) were
            // mixed, the first entry's key form decides how every key is read; the list is then
            // released.
            this.batchAdd(this.cacheElementList);
            this.cacheElementList = null;
        }
    }
}
