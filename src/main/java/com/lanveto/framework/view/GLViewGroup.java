package com.lanveto.framework.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.badlogic.gdx.a_2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * <p>
 * 该类是所有{@link BaseView}容器的基类，它自身并不能显示图形，负责管理、分发、绘制其中的孩子。
 * </p>
 */

public abstract class GLViewGroup extends BaseView implements ViewParent {
    /**
     * 构造时置位的标志,参见{@link GLViewGroup#groupFlags}
     * 
     * @see GLViewGroup#groupFlags
     */
    private static final int FLAG_DISPATCH_TO_CHILDREN = 0x1;

    /**
     * 构造时置位的标志,参见{@link GLViewGroup#groupFlags}
     * 
     * @see GLViewGroup#groupFlags
     */
    private static final int FLAG_RUN_ANIMATION = 0x2;

    /**
     * 添加带有对应标记的孩子时置位.
     * 
     * @see GLViewGroup#groupFlags
     */
    private static final int FLAG_LAYOUT_CHILDREN_CHANGED = 0x10000;

    /**
     * <p>
     * 置位时不再调用{@link GLViewGroup#onInterceptTouchEvent(MotionEvent)}对事件进行拦截,在UP/CANCEL事件时清除.
     * </p>
     * 
     * @see GLViewGroup#onInterceptTouchEvent(MotionEvent)
     * @see GLViewGroup#groupFlags
     */
    private static final int FLAG_INTERCEPTED_FROM_PARENT = 0x80000;

    /**
     * 在{@link GLViewGroup#attachWithFlags(ViewState, int)}执行父类逻辑期间置位的Flag,置位时添加孩子不会立即附加孩子.
     * 
     * @see GLViewGroup#groupFlags
     */
    private static final int FLAG_ADD_STATES_FROM_CHILDREN = 0x400000;

    /**
     * 获取焦点时孩子参与的方式所占的位,参见{@link GLViewGroup#groupFlags}
     * 
     * @see GLViewGroup#dispatchFocusToChildren(int, Rect)
     * @see GLViewGroup#FOCUS_AFTER_DESCENDANTS
     * @see GLViewGroup#FOCUS_BLOCK_DESCENDANTS
     * @see GLViewGroup#FOCUS_BEFORE_DESCENDANTS
     * @see GLViewGroup#groupFlags
     */
    private static final int DESCENDANT_FOCUSABILITY_FLAGS = 0x60000;

    /**
     * 该常量枚举了获取焦点后触发{@link GLViewGroup#dispatchFocusToChildren(int, Rect)}的方式,用于该{@link GLViewGroup}将自身的优先级放在孩子之上.
     * 
     * @see GLViewGroup#dispatchFocusToChildren(int, Rect)
     * @see GLViewGroup#setDescendantFocusability(int)
     * @see GLViewGroup#DESCENDANT_FOCUSABILITY_FLAGS
     * @see GLViewGroup#FOCUS_BLOCK_DESCENDANTS
     */
    public static final int FOCUS_BEFORE_DESCENDANTS = 0x20000;

    /**
     * 该常量枚举了获取焦点后触发{@link GLViewGroup#dispatchFocusToChildren(int, Rect)}的方式,用于该{@link GLViewGroup}将自身的优先级放在孩子之后.
     * 
     * @see GLViewGroup#dispatchFocusToChildren(int, Rect)
     * @see GLViewGroup#setDescendantFocusability(int)
     * @see GLViewGroup#DESCENDANT_FOCUSABILITY_FLAGS
     * @see GLViewGroup#FOCUS_BEFORE_DESCENDANTS
     */
    public static final int FOCUS_AFTER_DESCENDANTS = 0x40000;

    /**
     * 该常量枚举了获取焦点后触发{@link GLViewGroup#dispatchFocusToChildren(int, Rect)}的方式,用于屏蔽该{@link GLViewGroup}孩子的焦点,即只有容器获取焦点会有焦点，孩子永远不会获取.
     * 
     * @see GLViewGroup#dispatchFocusToChildren(int, Rect)
     * @see GLViewGroup#FOCUS_BEFORE_DESCENDANTS
     * @see GLViewGroup#FOCUS_AFTER_DESCENDANTS
     * @see GLViewGroup#DESCENDANT_FOCUSABILITY_FLAGS
     */
    public static final int FOCUS_BLOCK_DESCENDANTS = 0x60000;

    private static final int[] DESCENDANT_FOCUS_MODES = {FOCUS_BEFORE_DESCENDANTS, FOCUS_AFTER_DESCENDANTS, FOCUS_BLOCK_DESCENDANTS};

    /**
     * <p>
     * child数组,用于存储该GLViewGroup中的所有child,容量不足时每次增加12.
     * </p>
     */
    private BaseView[] children;

    /**
     * <p>
     * 过渡中的孩子，移除时其中的孩子不会断开与父容器的关联。
     * </p>
     * 
     * @see disappearingChildren
     */
    private ArrayList transientChildren;

    /**
     * <p>
     * 被移除时仍在播放动画或处于过渡中的孩子.
     * </p>
     */
    private ArrayList disappearingChildren;

    /**
     * 在children数组中children的数量;
     * 
     */
    private int childCount;

    /**
     * <p>
     * 该GLViewGroup的标志,按位存储.
     * </p>
     * 
     */
    private int groupFlags;

    /**
     * 当前接收触摸事件的孩子
     */
    private BaseView touchTarget;

    /**
     * 移除focusedIndex对应的孩子时被清零
     * 
     */
    private long touchDownTime;

    /**
     * <p>
     * 当前拥有焦点或包含焦点的孩子,没有时为null.
     * </p>
     */
    private BaseView focusedChild;
    
    /**
     * 焦点孩子的索引,添加与移除孩子时随之调整,
     * 
     * @see BaseView#requestFocus(int,Rect)
     */
    private int focusedIndex;

    /**
     * 当前的孩子动画变换的缓存对象
     */
    private Transformation childTransformation;

    /**
     * 仅仅在绘制孩子时使用的临时变量:矩阵数值,4x4矩阵,平移点.
     */
    private float[] animMatrixValues, animMatrix4x4, animPoints;

    /**
     * 获取的矩形，用于点击事件测试
     */
    private final Rect hitRect;

    {
        // A value of -1 means there is no focused index.
        focusedIndex = -1;
        childTransformation = new Transformation();
        // These scratch buffers are sized for a 3x3 Matrix value array, a 4x4 GL matrix and one
        // x,y point.
        animMatrixValues = new float[9];
        animMatrix4x4 = new float[16];
        animPoints = new float[2];
        hitRect = new Rect();
        setFlags(128, 128);
        groupFlags |= FLAG_DISPATCH_TO_CHILDREN;
        groupFlags |= FLAG_RUN_ANIMATION;
        groupFlags |= 0x10;
        groupFlags |= 0x40;
        groupFlags |= 0x4000;
        // The group starts in FOCUS_BEFORE_DESCENDANTS, so it tries focus itself before its
        // children.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * 默认构造函数
     * 
     * @param context
     */
    public GLViewGroup(Context context) {
        super(context);
        // The initial capacity of 12 equals the growth step used in attachChildAt.
        children = new BaseView[12];
        childCount = 0;
    }

    /**
     * 根据父容器的测量规格、内边距和孩子的布局尺寸计算孩子的测量规格,高两位为模式,低30位为尺寸.
     */
    private static int getChildMeasureSpec(int spec, int padding, int childDimension) {

        // Padding larger than the available size clamps the size to 0 instead of letting it go
        // negative.
        int size = Math.max(0, (0x3fffffff & spec) - padding);

        int resultSize = 0;
        // The mode defaults to exact, so a fixed childDimension of 0 or more always becomes an
        // exact size under any recognized parent mode.
        int resultMode = View.MeasureSpec.EXACTLY;

        switch (spec & 0xc0000000) {
            case Integer.MIN_VALUE:

                // Parent has imposed a maximum size on the GLViewGroup.
                if (childDimension >= 0) {
                    resultSize = childDimension;
                } else if (childDimension == -1) {
                    // MATCH_PARENT
                    resultSize = size;
                    resultMode = Integer.MIN_VALUE;
                } else if (childDimension == -2) {
                    // WRAP_CONTENT
                    resultSize = size;
                    resultMode = Integer.MIN_VALUE;
                } else {
                    // Any other negative dimension gets mode 0 with size 0.
                    resultMode = 0;
                }
                break;

            case 0:

                // Parent has imposed no constraints on the GLViewGroup.
                if (childDimension >= 0) {
                    resultSize = childDimension;
                } else {
                    // Both -1 and -2 get mode 0 and size 0 here, because the parent offers no size
                    // to pass on.
                    resultMode = 0;
                }
                break;

            case View.MeasureSpec.EXACTLY:

                // Parent has imposed a specific size on the GLViewGroup.
                if (childDimension >= 0) {
                    resultSize = childDimension;
                } else if (childDimension == -1) {
                    // MATCH_PARENT
                    resultSize = size;
                } else if (childDimension == -2) {
                    // WRAP_CONTENT
                    resultSize = size;
                    // Under an exact parent, WRAP_CONTENT becomes an at-most limit, while
                    // MATCH_PARENT keeps the exact mode.
                    resultMode = Integer.MIN_VALUE;
                } else {
                    resultMode = 0;
                }
                break;

            // The remaining bit pattern 0xc0000000 is not recognized and yields mode 0 with size
            // 0.
            default:
                resultMode = 0;
                break;
        }

        // The mode sits only in the top two bits and the size stays below 2^30, so adding them
        // equals OR-ing them. For example, an exact spec of 300 with padding 20 and a child of -1
        // gives 1073741824 + 280.
        return resultMode + resultSize;
    }

    /**
     * <p>
     * 移除一个{@link BaseView}从容器特定的index
     * </p>
     * 
     * @param childIndex the index of the view to remove
     */
    private void removeViewAt(int childIndex) {
        BaseView[] array = children;
        final BaseView view = array[childIndex];

        // Transient children keep their parent link even after they leave the array.
        if ((transientChildren == null) || (!transientChildren.contains(view))) {
            view.parent = null;
        }

        final int count = childCount;
        if (childIndex == count - 1) {
            array[--childCount] = null;
        } else if (childIndex >= 0 && childIndex < count) {
            // Later children shift one slot left, and the freed last slot is nulled so the array
            // keeps no stale reference.
            System.arraycopy(array, childIndex + 1, array, childIndex, count - childIndex -
                                                                       1);
            array[--childCount] = null;
        } else {
            throw new IndexOutOfBoundsException();
        }

        // Removing the focused index resets it to -1 and zeroes touchDownTime. Removing an earlier
        // child shifts it down, so a focused index of 3 becomes 2 after removing index 1.
        if (focusedIndex == childIndex) {
            touchDownTime = 0L;
            focusedIndex = -1;
        } else if (focusedIndex > childIndex) {
            focusedIndex--;
        }

    }

    /**
     * <p>
     * 添加一个BaseView到这个GLViewGroup
     * </p>
     * 
     * @param view The view to add
     * @param params The LayoutParams to associate with this child
     */
    private void addViewWithParams(BaseView view, ViewSize params) {
        invalidate();

        if (view == null)
            throw new NullPointerException("Don't add a null child to GLViewGroup!");

        if (view.getParent() != null)
            throw new IllegalStateException("The specified child already has a parent. " + "You must call removeView() on the child's parent first.");

        // A subclass can replace rejected params through ensureLayoutParams. The default returns
        // them unchanged, so a null stays null.
        if (!checkLayoutParams(params))
            params = ensureLayoutParams(params);

        view.setLayoutParams(params);

        attachChildAt(view, childCount);

        view.parent = this;

        // A child that already has focus is reported upward through requestChildFocus,
        // together with its focused view.
        if (view.isFocused())
            requestChildFocus(view, view.findFocus());

        final ViewState attachInfo = this.attachInfo;
        // A child is attached at once only when this group is attached and not inside its own
        // attachWithFlags. That method attaches every child afterwards, so this check keeps a
        // child from being attached twice.
        if (attachInfo != null && (this.groupFlags & FLAG_ADD_STATES_FROM_CHILDREN) == 0) {
            final boolean lastKeepOn = attachInfo.measured;

            // 附加孩子期间临时清除该标记,结束后恢复
            attachInfo.measured = false;

            // 0xc为可见性所占的位
            view.attachWithFlags(this.attachInfo, this.viewFlags & 0xc);

            attachInfo.measured = lastKeepOn;
        }

        // A child with viewFlags bit 0x400000 sets FLAG_LAYOUT_CHILDREN_CHANGED on this group.
        if ((view.viewFlags & 0x400000) == 0x400000) {
            groupFlags |= FLAG_LAYOUT_CHILDREN_CHANGED;
        }

    }

    /**
     * <p>
     * 将孩子插入到children数组的指定位置,必要时扩容!
     * </p>
     * 
     * @param child the child to add
     * @param insertAt the index at which to add the child
     */
    private void attachChildAt(BaseView child, int insertAt) {
        BaseView[] array = children;
        final int count = childCount;
        int size = array.length;

        // Appending never moves existing children, so focusedIndex needs no change. Capacity grows
        // by 12, so a full array of 12 becomes 24.
        if (insertAt == count) {
            if (size == count) {
                children = new BaseView[size + 12];
                System.arraycopy(array, 0, children, 0, size);
                array = children;
            }
            array[childCount++] = child;

        } else if (insertAt < count) {
            if (size == count) {
                // When the array is full, the copy is split around insertAt so the gap is opened
                // while growing, without a second shift.
                children = new BaseView[size += 12];
                System.arraycopy(array, 0, children, 0, insertAt);
                System.arraycopy(array, insertAt, children, insertAt + 1, count - insertAt);
                array = children;
            } else {
                System.arraycopy(array, insertAt, array, insertAt + 1, count - insertAt);
            }

            array[insertAt] = child;

            childCount++;

            // A focused child at or after insertAt has moved one slot to the right.
            if (focusedIndex >= insertAt) {
                focusedIndex++;
            }
        } else {
            // An insertAt above childCount is rejected.
            throw new IndexOutOfBoundsException("index=" + insertAt + " count=" + count);
        }

    }

    /**
     * <p>
     * 依次请求可见的孩子获取焦点,直到有一个孩子获取成功,接受的参数和{@link BaseView#requestFocus(int,Rect)}相同
     * </p>
     * 
     * @param direction the direction to look
     * @param previouslyFocusedRect The rectangle of the view that had focus
     * @return 有孩子获取到焦点时返回true
     * @see #requestFocus(int, Rect)
     * @see #getDescendantFocusability()
     */
    private boolean dispatchFocusToChildren(int direction, Rect previouslyFocusedRect) {
        boolean result;

        // 方向含有向前的位时正序遍历孩子,否则逆序遍历
        int start = childCount - 1;
        int end = -1;
        int increment = -1;
        if ((direction & 2) != 0) {
            start = 0;
            end = childCount;
            increment = 1;
        }

        BaseView[] array = children;

        // The loop stops at the first child that accepts focus. With no children, or no visible
        // one, it returns false.
        int i = start;
        while (i != end) {
            final BaseView child = array[i];
            // 只有可见的孩子才能获取焦点
            if ((child.viewFlags & 0xc) == 0) {
                if (child.requestFocus(direction, previouslyFocusedRect)) {
                    result = true;
                    return result;
                }
            }
            i += increment;
        }
        result = false;

        return result;
    }

    /**
     * @return 输入BaseView在Container中的索引
     */
    private int indexOfChild(BaseView child) {
        final int count = childCount;
        final BaseView[] array = children;
        for (int i = 0; i < count; i++) {
            // Children are compared by identity, and an absent child gives -1.
            if (array[i] == child) {
                return i;
            }
        }
        return -1;
    }

    /**
     * <p>
     * 当child的visibility发生变化时触发的方法,同时通知所有孩子
     * </p>
     */
    @Override
    protected final void onChildVisibilityChanged(BaseView child, int visibility) {
        super.onChildVisibilityChanged(child, visibility);

        int count = childCount;
        final BaseView[] children = this.children;
        int i;
        // Every child is notified, including the one whose visibility changed.
        for (i = 0; i < count; i++) {
            children[i].onChildVisibilityChanged(child, visibility);
        }
    }

    /**
     * <p>
     * 使用一个{@link ViewSize}添加一个孩子
     * </p>
     * 
     * @param view
     * @param params
     */
    public final void addViewWithLayout(BaseView view, ViewSize params) {
        addViewWithParams(view, params);
    }

    /**
     * <p>
     * 除非孩子的焦点被屏蔽,否则将child记录为当前的焦点孩子并向父容器传递.
     * </p>
     * 
     * @see GLViewGroup#addView(BaseView)
     */
    @Override
    public final void requestChildFocus(BaseView child, BaseView descendant) {
        // This records child as focusedChild and passes the path up to the parent. In
        // FOCUS_BLOCK_DESCENDANTS mode it does nothing at all, not even propagate.
        if ((groupFlags &
             DESCENDANT_FOCUSABILITY_FLAGS) != FOCUS_BLOCK_DESCENDANTS) {
            super.unFocus();
            // The previous focused child's layout flag is cleared only when the focused child
            // actually changes.
            if (focusedChild != child) {
                if (focusedChild != null) {
                    focusedChild.unFocus();
                }
                focusedChild = child;
            }
            if (parent != null) {
                parent.requestChildFocus(this, descendant);
            }
        }
    }

    /**
     * <p>
     * 调用父类的逻辑后,对所有孩子递归调用该方法.
     * </p>
     * 
     * @param info a ViewState object that's necessary for a GLView to attach
     */
    @Override
    final void attachToRoot(ViewState info) {
        super.attachToRoot(info);
        final BaseView[] children = this.children;
        int i;
        for (i = 0; i < childCount; i++) {
            children[i].attachToRoot(info);
        }
    }

    /**
     * <p>
     * 在父类逻辑执行期间置位{@link #FLAG_ADD_STATES_FROM_CHILDREN},结束后清除,然后遍历处理孩子的
     * {@link BaseView#attachWithFlags(com.lanveto.framework.view.ViewState,int)}方法.
     * </p>
     * 
     * @see BaseView#attachWithFlags(com.lanveto.framework.view.ViewState,int)
     */
    @Override
    final void attachWithFlags(ViewState info, int viewFlags) {
        // While this flag is set, children added during the super call are stored but not
        // attached, so the loop below attaches each child exactly once.
        groupFlags |= FLAG_ADD_STATES_FROM_CHILDREN;

        super.attachWithFlags(info, viewFlags);

        groupFlags &= ~FLAG_ADD_STATES_FROM_CHILDREN;
        // Children receive this group's visibility bits OR-ed onto the caller's flags.
        viewFlags |= this.viewFlags & 0xc;
        final int count = childCount;
        final BaseView[] children = this.children;
        for (int i = 0; i < count; i++) {
            children[i].attachWithFlags(info, viewFlags);
        }
    }

    /**
     * <p>
     * 默认不进行任何绘画,孩子的绘画由其他方法处理.
     * </p>
     */
    @Override
    protected void onDraw2(GL10 gl) {

    }

    /**
     * Focus is tried on this view and on the children in the order set by the focusability mode. A
     * masked value of 0, which the setter never stores, ends in the exception.
     */
    @Override
    public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean result;
        int descendantFocusability = this.groupFlags & DESCENDANT_FOCUSABILITY_FLAGS;
        switch (descendantFocusability) {

            case FOCUS_BEFORE_DESCENDANTS: {
                result = super.requestFocus(direction, previouslyFocusedRect);
                if (!result) {
                    result = dispatchFocusToChildren(direction, previouslyFocusedRect);
                }
                break;
            }

            case FOCUS_AFTER_DESCENDANTS: {
                result = dispatchFocusToChildren(direction, previouslyFocusedRect);
                if (!result) {
                    result = super.requestFocus(direction, previouslyFocusedRect);
                }
                break;
            }

            case FOCUS_BLOCK_DESCENDANTS: {
                result = super.requestFocus(direction, previouslyFocusedRect);
                break;
            }

            default: {
                throw new IllegalStateException("descendant focusability must be " + "one of FOCUS_BEFORE_DESCENDANTS, FOCUS_AFTER_DESCENDANTS, FOCUS_BLOCK_DESCENDANTS " + "but is " + descendantFocusability);
            }
        }
        return result;
    }

    /**
     * <p>
     * Dispatch a key event to the next view on the focus path. If this view has focus, it will
     * dispatch to itself. Otherwise it will dispatch to the focused child.
     * </p>
     * 
     * @param event The key event to be dispatched.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // When both bits of 0x12 are set in privateFlags, the event stays with this view.
        // Otherwise only a focused child with bit 0x10 set receives it, and without such a child
        // the result is false.
        if ((privateFlags & 0x12) == 0x12) {
            result = super.dispatchKeyEvent(event);
        } else {
            result = (focusedChild != null && (focusedChild.privateFlags &
                                               0x10) == 0x10) ? focusedChild.dispatchKeyEvent(event)
                                                              : false;
        }
        return result;
    }

    /**
     * <p>
     * Indicates whether the specified params are an acceptable set of params for this GLViewGroup.
     * Subclasses should override this method if they need to impose additional constraints on the
     * values of layout params.
     * </p>
     * 
     * @param p The size params to check for validity.
     * @return true if the params can be used with a GLViewGroup, false otherwise
     */
    protected boolean checkLayoutParams(ViewSize p) {
        return (p != null);
    }

    /**
     * <p>
     * Indicates how children of this GLViewGroup should interact with the focus search algorithm.
     * </p>
     * 
     * @return one of {@link #FOCUS_BEFORE_DESCENDANTS}, {@link #FOCUS_AFTER_DESCENDANTS}, or
     *         {@link #FOCUS_BLOCK_DESCENDANTS}.
     * @see #FOCUS_BEFORE_DESCENDANTS
     * @see #FOCUS_AFTER_DESCENDANTS
     * @see #FOCUS_BLOCK_DESCENDANTS
     * @see #setDescendantFocusability(int)
     */
    public final int getDescendantFocusability() {
        return groupFlags & DESCENDANT_FOCUSABILITY_FLAGS;
    }

    /**
     * @return the number of children in the group
     */
    public final int getChildCount() {
        return childCount;
    }

    /**
     * <p>
     * Returns the params to use when {@link #checkLayoutParams(ViewSize)} rejects the given ones.
     * The default implementation returns them unchanged.
     * </p>
     * 
     * @param p The rejected size params.
     * @return the params to use
     */
    protected ViewSize ensureLayoutParams(ViewSize p) {
        return p;
    }

    /**
     * Dropping the focused child before gaining focus makes this group the end of the focus path.
     */
    @Override
    final void onFocusGained(int direction, Rect previouslyFocusedRect) {
        if (focusedChild != null) {
            focusedChild.unFocus();
            focusedChild = null;
        }

        super.onFocusGained(direction, previouslyFocusedRect);
    }

    /**
     * <p>
     * 如果child存在于当前的容器Container中,将其移动到容器的最后一个孩子!
     * </p>
     * 
     * @param child
     */
    @Override
    public final void bringChildToFront(BaseView child) {
        // The move puts the child last in drawing order and first in hit testing. removeViewAt
        // cleared its parent link, so it is set again here. A focusedIndex that pointed at this
        // child is reset to -1, not moved.
        final int index = indexOfChild(child);
        if (index >= 0) {
            removeViewAt(index);
            /* 将该孩子放到最后层,所以不是移除！ */
            attachChildAt(child, childCount);
            child.parent = this;
        }
    }

    /**
     * <p>
     * 直接将孩子进行绘画!
     * </p>
     * 
     * @see BaseView#draw(GL10)
     */
    @Override
    protected void onDrawForeground(GL10 gl) {
        BaseView[] array = children;
        int i;

        for (i = 0; i < childCount; i++) {
            final BaseView child = array[i];
            child.draw(gl);
        }

    }

    /**
     * <p>
     * 将一个{@link MotionEvent}分发到GLViewGroup相应的target。处理逻辑如下
     * <ol>
     * <li>如果MotionEvent为{@link MotionEvent#ACTION_DOWN}，清除原来的target；若未被拦截，逆序遍历可见或正在播放动画的孩子，
     * 找到一个在hit范围内的孩子，调整Event的坐标后分发给它。如果孩子处理了该事件，则将其作为target并返回。</li>
     * <li>如果是{@link MotionEvent#ACTION_UP} 或者{@link MotionEvent#ACTION_CANCEL}，清除
     * {@link #FLAG_INTERCEPTED_FROM_PARENT}。</li>
     * <li>没有target时由自身处理；target存在且事件被拦截时，向target发送CANCEL并清除target；否则将事件分发到target。</li>
     * </ol>
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {

        boolean handled;

        final int action = event.getAction();

        final float x = event.getX();
        final float y = event.getY();

        /* 计算相对的offset */
        final float scrolledX = x + scrollX;
        final float scrolledY = y + scrollY;

        // While this flag is set, onInterceptTouchEvent is skipped and children are always tested
        // on DOWN. UP or CANCEL clears the flag.
        final boolean interceptAction = ((groupFlags &
                                          FLAG_INTERCEPTED_FROM_PARENT) != 0);

        Rect frame = this.hitRect;

        if (action == MotionEvent.ACTION_DOWN) {
            // 清除old target
            if (touchTarget != null) {
                touchTarget = null;
            }

            // 被拦截时不会去检测child
            if (interceptAction || !onInterceptTouchEvent(event)) {
                event.setAction(MotionEvent.ACTION_DOWN);

                final BaseView[] children = this.children;
                final int valueX = (int) scrolledX;
                final int valueY = (int) scrolledY;

                // Children are tested from last to first, so the one drawn on top gets the first
                // chance. The first child that returns true becomes the target.
                for (int i = childCount - 1; i >= 0; i--) {

                    final BaseView child = children[i];

                    // 只有可见或正在播放动画的孩子才参与命中测试
                    if ((child.viewFlags & 0xc) == 0 || child.getAnimation() != null) {
                        child.getBounds(frame);

                        if (frame.contains(valueX, valueY)) {
                            float newX = scrolledX - child.left;
                            float newY = scrolledY - child.top;

                            // The same MotionEvent is moved into the child's coordinates in place.
                            // If no child takes it, the location is set back to x, y before this
                            // group handles it.
                            event.setLocation(newX, newY);

                            // Bit 0x4000000 in the child's privateFlags is cleared before each
                            // DOWN. This group turns that same bit into a CANCEL below, both for
                            // itself and for its target.
                            child.privateFlags &= ~0x4000000;

                            // 如果得到处理,将该孩子作为target,迭代终止！
                            if (child.dispatchTouchEvent(event)) {
                                touchTarget = child;
                                handled = true;
                                return handled;
                            }
                        }
                    }
                }
            }

        }

        /**
         * UP/CANCEL事件结束当前手势,清除拦截标记.
         */
        final boolean gestureEnds = (action == MotionEvent.ACTION_UP || action ==
                                                                                      MotionEvent.ACTION_CANCEL);

        if (gestureEnds) {
            groupFlags &= ~FLAG_INTERCEPTED_FROM_PARENT;
        }

        final BaseView target = touchTarget;
        // When no child accepted the DOWN, this group handles every event of the gesture itself,
        // at the original coordinates.
        if (target == null) {
            // We have no touch target, let the parent's superclass handle the actionCode.
            event.setLocation(x, y);

            // If bit 0x4000000 is set on this view, the event is delivered once as CANCEL and the
            // bit is cleared.
            if ((privateFlags & 0x4000000) != 0) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                privateFlags &= ~0x4000000;
            }

            handled = super.dispatchTouchEvent(event);
        }
        // 事件被拦截,向target发送CANCEL
        else if (!interceptAction && onInterceptTouchEvent(event)) {
            final float xc = scrolledX - target.left;
            final float yc = scrolledY - target.top;
            privateFlags &= ~0x4000000;

            event.setAction(MotionEvent.ACTION_CANCEL);
            event.setLocation(xc, yc);

            target.dispatchTouchEvent(event);
            touchTarget = null;
            handled = true;
        }
        // Dispatch to touch target.
        else {
            // The target is dropped before the final UP or CANCEL is delivered, so it still
            // receives that event but the next DOWN starts without it.
            if (gestureEnds) {
                touchTarget = null;
            }

            final float xc = scrolledX - target.left;
            final float yc = scrolledY - target.top;

            event.setLocation(xc, yc);

            // A target with bit 0x4000000 set receives this event as CANCEL and is dropped
            // afterwards.
            if ((target.privateFlags & 0x4000000) != 0) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                target.privateFlags &= ~0x4000000;
                touchTarget = null;
            }
            handled = target.dispatchTouchEvent(event);
        }

        return handled;

    }

    /**
     * <p>
     * 判断一个Event事件是否需要被GLViewGroup截取
     * </p>
     * <p>
     * 返回{@code true}时,事件不再分发给孩子;已有target时,target会收到CANCEL事件。默认实现返回{@code false}
     * </p>
     * 
     * @param event 将要被截取的事件
     * @return 如果该事件需要被GLViewGroup进行处理返回true,否则的返回false
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // we don't intercept events, forward everything to children
        return false;
    }
    
    

    /**
     * <p>
     * 清除焦点孩子并递归向上调用
     * </p>
     */
    @Override
    public final void clearChildFocus() {
        // This clears focusedChild on every ancestor as well, without calling unFocus on
        // the old child.
        focusedChild = null;
        if (parent != null) {
            parent.clearChildFocus();
        }
    }

    /**
     * <p>
     * 依次绘画所有可见的孩子,并且处理孩子的动画、透明度、缩放和旋转。
     * </p>
     * 
     * @param gl
     */
    @Override
    protected final void onPostDraw(GL10 gl) {

        // This uses integer division on negative half sizes. For example, left 0, right 201, top 0
        // and bottom 100 give a shift of (-100, -50).
        gl.glTranslatef((left - right) / 2, (top - bottom) / 2, 0f);

        BaseView[] array = children;
        int i;

        // Children are drawn in index order, so later children cover earlier ones; touch hit
        // testing walks the reverse order to match.
        for (i = 0; i < childCount; i++) {
            final BaseView child = array[i];

            // 只有visibility为0(可见)才进行绘画.
            if (child.getVisibility() == 0) {

                int borderL = child.left;
                int borderT = child.top;
                int borderR = child.right;
                int borderB = child.bottom;
                boolean more = false;
                Animation animation = child.getAnimation();
                final Transformation childTransformation;

                // Each animation is initialized only once, with the child's size first and this
                // group's size second.
                if (animation != null && !animation.isInitialized()) {

                    int childWidth = borderR - borderL;
                    int childHeight = borderB - borderT;
                    int parentWidth = getWidth();
                    int parentHeight = getHeight();
                    animation.initialize(childWidth, childHeight, parentWidth, parentHeight);

                }

                if (animation != null) {
                    // One Transformation is shared by all children, so it is reset before each
                    // getTransformation call to keep one child's animation from carrying over to
                    // the next.
                    this.childTransformation.clear();
                    more = animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), this.childTransformation);
                    childTransformation = this.childTransformation;
                } else {
                    childTransformation = null;
                }

                // The shift rounds toward negative infinity, unlike /2. Bounds 10..31 give 20,
                // while bounds -31..-10 give -21.
                final float centerX = (borderL + borderR) >> 1;
                final float centerY = (borderB + borderT) >> 1;

                /* apply */
                float a = this.alpha * child.alpha;
                float scale = child.scale;
                float rotation = child.rotation;
                float[] matrix = null;

                child.offsetX = child.scrollX;
                child.offsetY = child.scrollY;
                
                float tX = centerX - child.scrollX;
                float tY = centerY - child.scrollY;
                
                if (childTransformation != null) {
                    childTransformation.getMatrix().getValues(animMatrixValues);
                    // 计算平移
                    if (animation instanceof TranslateAnimation) {
                        // animPoints must hold (0,0) here so that mapping it yields the
                        // animation's current translation. It is zeroed again right after because
                        // mapPoints writes its result into the same array.
                        childTransformation.getMatrix().mapPoints(animPoints);
                        // During a TranslateAnimation the child's offset takes the animated
                        // translation instead of its scroll values. With any other animation the
                        // offset stays at the scroll values.
                        child.offsetX = (int) animPoints[0];
                        child.offsetY = (int) animPoints[1];
                        animPoints[1] = animPoints[0] = 0;
                        animMatrixValues[2] = -animMatrixValues[2];
                        animMatrixValues[5] = -animMatrixValues[5];
                    }
                    // 根据解析到的矩阵数据计算一个对应的矩阵塞进gl10中

                    final float[] tempMatrix = animMatrix4x4;
                    final float[] tempValues = animMatrixValues;
                    if (tempMatrix.length >= 16) {
                        // The 3x3 Matrix values are row-major, and glMultMatrixf reads a
                        // column-major 4x4, so each 3x3 column becomes a 4x4 column with z left as
                        // identity. For example, a scale of 2 gives values [2,0,0,0,2,0,0,0,1],
                        // which sets tempMatrix[0] and [5] to 2 and [10] and [15] to 1.
                        tempMatrix[0] = tempValues[0];//gl_m00
                        tempMatrix[1] = tempValues[3];//gl_m10
                        tempMatrix[2] = 0;
                        tempMatrix[3] = tempValues[6];//gl_m20
                        tempMatrix[4] = tempValues[1];//gl_m01
                        tempMatrix[5] = tempValues[4];//gl_m11
                        tempMatrix[6] = 0;
                        tempMatrix[7] = tempValues[7];//gl_m21
                        tempMatrix[8] = 0;
                        tempMatrix[9] = 0;
                        tempMatrix[10] = 1;
                        tempMatrix[11] = 0;
                        tempMatrix[12] = tempValues[2];//gl_m02
                        tempMatrix[13] = tempValues[5];//gl_m12
                        tempMatrix[14] = 0;
                        tempMatrix[15] = tempValues[8];// gl_m22
                    }
                    matrix = animMatrix4x4;

                    a = childTransformation.getAlpha() * a;

                }
                else {
                    matrix = null;
                }
                /* Clip the Child */
                computeClipForChild(child);

                // Fully transparent children and children with no visible area are not drawn, but
                // the animation cleanup below still runs for them.
                final boolean drawn = BaseView.hasVisibleArea(child) && a != 0;

                /** 将当前的矩阵进行压栈操作 ! */
                if (drawn) {

                    a_2.i.a(a);
                    /**
                     * 设置当前要处理的 Color
                     */
                    gl.glColor4f(a, a, a, a);

                    // The push and pop bracket each child so that its translation, scale, rotation
                    // or matrix never reaches the next sibling.
                    gl.glPushMatrix();

                    if (0 != tX || 0 != tY) {
                        gl.glTranslatef(tX, tY, 0);
                    }

                    /*
                     *  如果matrix被激活，不再单独进行scale/rotate.
                     * */
                    if (matrix == null) {
                        if (1 != scale) {
                            gl.glScalef(scale, scale, 0);
                        
                        }
                        if (0 != rotation) {
                            gl.glRotatef(rotation, 0, 0, 1.0f);
                        }
                    } else {
                        gl.glMultMatrixf(matrix, 0);
                    }
                    child.drawClipped(gl);
                    gl.glPopMatrix();
                }

                // With fillAfter set, a finished animation stays attached and its final
                // transformation is applied again on every frame.
                if (animation != null && !more && !animation.getFillAfter()) {
                    /**
                     * 动画结束且不保持结束状态时清除动画
                     */
                    child.clearAnimation();
                }
            }

        }
    }

    /**
     * <p>
     * 添加一个GLView到当前的ViewGroup,如果没有预设的LayoutParams,将使用宽高均为WRAP_CONTENT(-2)的LayoutParams
     * </p>
     * 
     * @param child
     */
    public final void addView(BaseView child) {
        // The child's own layout params are reused when it already has them.
        final ViewSize layoutParams = child.getLayoutParams();
        addViewWithParams(child, (layoutParams == null) ? new ViewSize(-2, -2) : layoutParams);
    }

    /**
     * <p>
     * 从GLViewGroup中移除一个孩子。仍在播放动画或处于过渡中的孩子会被记录到disappearingChildren中。
     * </p>
     * 
     * @param child
     */
    public final void removeView2(BaseView child) {
        final int index = indexOfChild(child);
        if (index >= 0) {
            boolean focusedChildRemoved = false;
            // The child's focus state is reset before removal, and the ancestors' focused children
            // are cleared only after the child has left the array.
            if (child == focusedChild) {
                child.clearFocusForRemoval();
                focusedChildRemoved = true;
            }

            // Children that are animating or transient are kept in disappearingChildren, which is
            // created on first use.
            if ((child.getAnimation() != null) || ((transientChildren != null) && (transientChildren.contains(child)))) {

                if (disappearingChildren == null) {
                    disappearingChildren = new ArrayList();
                }
                disappearingChildren.add(child);
            }

            removeViewAt(index);

            if (focusedChildRemoved) {
                clearChildFocus();
            }

        }

        // The group invalidates even when the child was not found.
        invalidate();
    }

    public final BaseView getChildAt(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (!(index >= 0 && index < childCount))
            return null;
        else
            return children[index];

    }

    public final BaseView getChildView(int index) {
        return getChildAt(index);
    }

    protected final void onMeasureChildren(int widthSpec, int heightSpec) {

        final int size = childCount;
        final BaseView[] children = this.children;
        int i;

        for (i = 0; i < size; i++) {
            final BaseView child = children[i];

            // 可见性为8(GONE)的孩子不参与测量
            if ((child.viewFlags & 0xc) != 8) {

                // Every measured child needs layout params here; addView always supplies them,
                // using -2 by -2 when the child has none.
                final ViewSize lp = child.getLayoutParams();

                // Both paddings of an axis are subtracted together from the parent's size.
                final int childWidthSpec = getChildMeasureSpec(widthSpec, paddingLeft + paddingRight, lp.width);

                final int childHeightSpec = getChildMeasureSpec(heightSpec, paddingTop + paddingBottom, lp.height);

                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    /**
     * <p>
     * 设置获取焦点时孩子参与的方式
     * </p>
     * 
     * @param focusability 只能是{@link #FOCUS_BEFORE_DESCENDANTS}, {@link #FOCUS_AFTER_DESCENDANTS},
     *            {@link #FOCUS_BLOCK_DESCENDANTS} 中的其中一个
     * @see #getDescendantFocusability()
     * @see #FOCUS_BEFORE_DESCENDANTS
     * @see #FOCUS_AFTER_DESCENDANTS
     * @see #FOCUS_BLOCK_DESCENDANTS
     */
    public void setDescendantFocusability(int focusability) {
        switch (focusability) {
            case FOCUS_BEFORE_DESCENDANTS:
            case FOCUS_AFTER_DESCENDANTS:
            case FOCUS_BLOCK_DESCENDANTS:
                // Only the focusability bits are replaced, and every other group flag is kept.
                groupFlags &= ~DESCENDANT_FOCUSABILITY_FLAGS;
                groupFlags |= (focusability & DESCENDANT_FOCUSABILITY_FLAGS);
                break;
            default:
                throw new IllegalArgumentException("must be one of FOCUS_BEFORE_DESCENDANTS, " + "FOCUS_AFTER_DESCENDANTS, FOCUS_BLOCK_DESCENDANTS");
        }
    }

    @Override
    public final BaseView findFocus() {
        // This group answers for itself when it has focus. Otherwise the search follows the
        // focused child downward and ends in null if there is none.
        if (!hasFocus()) {
            if (focusedChild != null) {
                return focusedChild.findFocus();
            } else {
                return null;
            }
        } else {
            return this;
        }

    }

}
