/*
 * Keeps elements in an array that is always exactly as long as the element count, replacing it
 * with a new copy on every add, batch add or remove. Serialization goes through getV and setV.
 * getV sizes the array with getArraySize and fills it through appendSerializedArray. setV reads
 * the flag first, because parseCustomSerializeFlag decides whether updateValueArray reads the
 * class name in slot 2. The protected size, flag and fill steps are where subclasses put their own
 * slots and flag bits after these.
 */
package kd.data.disf.model.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.util.TypeUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;

import kd.data.disf.utils.IDataBeanUtil;
import kd.data.disf.utils.IDataJsonArraySerialization;
import kd.data.disf.utils.IDataValueUtil;

/**
 * 数组元素的模板基类：elementArray中每个元素恰好占一个位置，长度即元素个数
 *
 * 序列化数组：0 序列化标记（位1：元素类型），1 元素数组，2 元素类型名（位1打开时）；子类的内容追加在后面
 *
 * @param <V> 元素类型
 */
public abstract class IDataMutableArrayTemplate<V> implements IDataJsonArraySerialization {

    private static final long serialVersionUID = 5093937432981528447L;

    /**
     * 元素类型，未知时数组为Object[]
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected Class<V> elementClassType;

    @JSONField(serialize = false)
    @JsonIgnore
    protected V[] elementArray;

    /**
     * 是否需要序列化元素类型
     */
    @JSONField(serialize = false)
    @JsonIgnore
    protected boolean needSerializeElementClassType;

    public IDataMutableArrayTemplate() {
        this((Class<V>) null);
    }

    public IDataMutableArrayTemplate(Class<V> elementClassType) {
        this.elementClassType = elementClassType;
        // newArray reads elementClassType, so the class must be assigned before the array is made,
        // or the array would always be Object[].
        this.elementArray = newArray(0);
    }

    /**
     * Each element takes exactly one slot, so the initial size leaves the array empty.
     */
    public IDataMutableArrayTemplate(int initSize, Class<V> elementClassType) {
        this(elementClassType);
    }

    public IDataMutableArrayTemplate(V[] values, Class<V> elementClassType) {
        this.elementClassType = elementClassType;
        // The given array is cloned, so later writes to the caller's array do not reach this
        // object, though the elements themselves are shared.
        this.elementArray = values != null ? values.clone() : newArray(0);
    }

    protected V[] newArray(int size) {
        return (V[]) (this.elementClassType != null ? Array.newInstance(this.elementClassType, size) : new Object[size]);
    }

    public void setElementValue(int index, V value) {
        // The index is not checked, so it must be below the current length; a value of the wrong
        // runtime type for a typed array raises ArrayStoreException.
        this.elementArray[index] = value;
    }

    /**
     * 追加元素，返回其位置
     */
    public int addNewElement(V value) {
        int index = this.elementArray.length;
        // Each add copies the whole array, so appending n elements one by one costs time quadratic
        // in n; copyOf keeps the array's component type.
        this.elementArray = Arrays.copyOf(this.elementArray, index + 1);
        this.elementArray[index] = value;
        return index;
    }

    /**
     * 删除元素，后面的元素前移一位；下标无效时返回null
     */
    public V removeElementByIndex(int index) {
        // An invalid index and a stored null both return null, so the result alone cannot tell
        // them apart.
        if (index < 0 || index >= this.elementArray.length) {
            return null;
        }
        V value = this.elementArray[index];
        V[] result = newArray(this.elementArray.length - 1);
        System.arraycopy(this.elementArray, 0, result, 0, index);
        // For length 5 and index 1, one element is copied before the gap and result.length - index
        // = 3 elements from position 2 fill positions 1 to 3.
        System.arraycopy(this.elementArray, index + 1, result, index, result.length - index);
        this.elementArray = result;
        return value;
    }

    /**
     * 批量追加，返回{首位置, 末位置}（均包含），没有追加时返回空数组
     */
    public int[] batchAddElements(Collection<V> values) {
        return batchAddElements(values, Function.identity());
    }

    public <T> int[] batchAddElements(Collection<T> values, Function<T, V> valueMapper) {
        if (values == null || values.isEmpty()) {
            // An empty result, not a pair, means nothing was added.
            return new int[0];
        }
        int start = this.elementArray.length;
        // The array grows by values.size() in one copy, so adding two values to three elements
        // returns {3, 4}.
        this.elementArray = Arrays.copyOf(this.elementArray, start + values.size());
        int index = start;
        for (T value : values) {
            // The mapper is applied in the collection's iteration order, so positions follow that
            // order.
            this.elementArray[index++] = valueMapper.apply(value);
        }
        return new int[] {start, index - 1};
    }

    public void clear() {
        this.elementArray = newArray(0);
    }

    public void clean() {
        this.clear();
    }

    public void setNeedSerializeElementClassType(boolean needSerializeElementClassType) {
        this.needSerializeElementClassType = needSerializeElementClassType;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    protected int getArraySize() {
        // The class name takes a third slot only when the flag is on, so appendSerializedArray
        // never writes past the array.
        return this.needSerializeElementClassType ? 3 : 2;
    }

    protected int buildCustomSerializeFlag() {
        // Bit 0 carries the class-name flag; subclasses can use higher bits.
        return this.needSerializeElementClassType ? 0x00000001 : 0;
    }

    protected void parseCustomSerializeFlag(int customSerializeFlag) {
        // Only bit 0 is read here, so higher bits set by subclasses do not disturb it.
        this.needSerializeElementClassType = (1 & customSerializeFlag) == 1;
    }

    protected Object[] appendSerializedArray(Object[] targetArray) {
        targetArray[0] = this.buildCustomSerializeFlag();
        targetArray[1] = this.elementArray;
        if (this.needSerializeElementClassType) {
            // An unknown element class is written as null, which updateValueArray reads back as no
            // class.
            targetArray[2] = this.elementClassType != null ? this.elementClassType.getName() : null;
        }
        return targetArray;
    }

    /**
     * JSON values become the element class when it is known; otherwise they are kept as they come.
     */
    protected void updateValueArray(Object[] values) {
        if (this.needSerializeElementClassType) {
            String className = IDataValueUtil.getString(values, 2);
            // With the flag on, the class named in slot 2 replaces the current one, and a missing
            // name clears it; an unknown name makes getClassByName throw IllegalArgumentException.
            this.elementClassType = className != null ? (Class<V>) IDataBeanUtil.getClassByName(className) : null;
        }
        Object elements = values[1];
        Object[] sourceArray = elements == null ? new Object[0]
                : elements instanceof Collection ? ((Collection<?>) elements).toArray() : (Object[]) elements;
        // The array is created after the class update, so it is typed by the class just read.
        V[] result = newArray(sourceArray.length);
        for (int i = 0; i < sourceArray.length; i++) {
            Object element = sourceArray[i];
            // Values that are not already of the element class, such as JSONObjects from parsing,
            // are converted by fastjson's castToJavaBean.
            result[i] = (this.elementClassType == null || element == null || this.elementClassType.isInstance(element))
                    ? (V) element : TypeUtils.castToJavaBean(element, this.elementClassType);
        }
        this.elementArray = result;
    }

    @Override
    public Object[] getV() {
        return this.appendSerializedArray(new Object[this.getArraySize()]);
    }

    @Override
    public void setV(Object[] v) {
        // A null array leaves the current state unchanged.
        if (v == null) {
            return;
        }
        Integer flag = IDataValueUtil.getInteger(v, 0);
        // A missing flag counts as 0, so the class-name slot is not read and the existing class is
        // kept; the flag must be parsed before updateValueArray runs.
        this.parseCustomSerializeFlag(flag != null ? flag : 0);
        this.updateValueArray(v);
    }
}
