/*
 * Generic RecyclerView adapter that holds a list of items and one layout id, inflates that layout
 * for each row and hands each holder with its item to the subclass's convert. Holders are built by
 * reflection from the holder type named as a generic argument in a subclass declaration, falling
 * back to a plain BaseHolderMView. The list passed to the constructor or setNewData is stored by
 * reference, so addData and clear change the caller's list as well. Each mutating method ends with
 * a RecyclerView notify call so the view matches the list.
 */
package com.telnebex.ffmpeg.sample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickMAdapter<T, K extends BaseHolderMView> extends RecyclerView.Adapter<K> {
    /**
     * 布局ID
     */
    public int mLayoutResId;
    /**
     * 数据
     */
    public List<T> mDatas;
    /**
     * 创建视图的上下文
     */
    public Context mContext;
    /**
     * 加载布局
     */
    public LayoutInflater mLayoutInflater;

    K mHolder;

    public BaseQuickMAdapter(int layoutResId, List<T> data) {
        // A null list becomes an empty one, so getItemCount and addData never meet null.
        mDatas = data == null ? new ArrayList<>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickMAdapter(int layoutResId) {
        mDatas = new ArrayList<>();
        mLayoutResId = layoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // getItemView relies on this inflater, so it works only after onCreateViewHolder has run
        // at least once.
        mLayoutInflater = LayoutInflater.from(parent.getContext());
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K k, int position) {
        // Position comes from RecyclerView and must stay within mDatas, so the list may only
        // change together with a notify call.
        convert(k, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }


    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }


    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    /**
     * Creates the ViewHolder, using the holder subclass given as generic
     * parameter K when it can be found by reflection.
     *
     * @param view view
     * @return new ViewHolder
     */
    protected K createBaseViewHolder(View view) {
        // Walks up from the runtime class until some class's generic superclass declares a
        // BaseHolderMView subtype; ImageRecyclerViewMAdapter, for example, yields BaseHolderMView
        // itself.
        Class temp = getClass();
        Class z = null;
        while (z == null && null != temp) {
            z = getInstancedGenericKClass(temp);
            temp = temp.getSuperclass();
        }
        K k ;
        // 泛型擦除会导致z为null
        if (z == null) {
            k = (K) new BaseHolderMView(view);
        } else {
            k = createGenericKInstance(z, view);
        }
        // A reflection failure returns null from createGenericKInstance, and this line turns that
        // into a plain holder.
        return k != null ? k : (K) new BaseHolderMView(view);
    }

    /**
     * try to create Generic K instance
     */
    private K createGenericKInstance(Class z, View view) {
        try {
            Constructor constructor;
            // inner and unstatic class
            if (z.isMemberClass() && !Modifier.isStatic(z.getModifiers())) {
                constructor = z.getDeclaredConstructor(getClass(), View.class);
                // Allows private or package-private holder constructors to be used.
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, view);
            } else {
                constructor = z.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get generic parameter K
     */
    private Class getInstancedGenericKClass(Class z) {
        Type type = z.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // Returns the first type argument that is a concrete class assignable to
            // BaseHolderMView, skipping T; type variables and wildcards are not Class instances
            // and are passed over.
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            for (Type temp : types) {
                if (temp instanceof Class) {
                    if (BaseHolderMView.class.isAssignableFrom((Class<?>) temp)) {
                        return (Class) temp;
                    }
                }
            }
        }
        return null;
    }


    protected abstract void convert(K helper, T item);


    /**
     * 初始化数据
     */
    public void setNewData( List<T> data) {
        // Replaces the list reference without copying and redraws every row.
        this.mDatas = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }


    public void addData( int position, T data) {
        mDatas.add(position, data);
        notifyItemInserted(position);
        compatibilityDataSizeChanged(1);
    }

    public void addData(T data) {
        mDatas.add(data);
        notifyItemInserted(mDatas.size() - 1);
        compatibilityDataSizeChanged(1);
    }


    /**
     * A full refresh is issued only when the list size now equals the number just added, that is,
     * when it was empty before: adding one item to an empty list gives size 1 == 1, which triggers
     * notifyDataSetChanged.
     */
    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = mDatas == null ? 0 : mDatas.size();
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void clear(){
        // Clears the stored list in place, which also empties any list the caller passed in.
        mDatas.clear();
        notifyDataSetChanged();
    }
}
