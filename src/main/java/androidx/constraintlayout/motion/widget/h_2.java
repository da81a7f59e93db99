/*
 * A constraint-layout helper that pushes one progress value onto a set of views. setProgress
 * stores the value in l and calls the per-view hook x for each target: when b is positive, the
 * first b entries of the array that l returns for the parent; otherwise every sibling that is not
 * itself an h_2. x, w and the three j_2.d_2 callbacks are empty here, so nothing visible happens
 * unless a subclass overrides them. m reads two boolean style attributes into j and k, which v and
 * u return.
 */
package androidx.constraintlayout.motion.widget;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class h_2 extends androidx.constraintlayout.widget.b_2 implements j_2.d_2 {
   private boolean k;
   /**
    * Reloaded on every setProgress call that has references; the loop reads m[0] to m[b-1], so the
    * array must hold at least b views.
    */
   protected View[] m;
   private float l;
   private boolean j;

   protected h_2() {
      super(null);
   }

   public void x(View view, float progress) {
   }

   @Override
   public void a(j_2 layout, int firstId, int secondId, float value) {
   }

   @Override
   public void b(j_2 layout, int id) {
   }

   @Override
   public void c(j_2 layout, int firstId, int secondId) {
   }

   public void w(Canvas canvas) {
   }

   public float getProgress() {
      return this.l;
   }

   public boolean t() {
      return false;
   }

   public boolean u() {
      return this.k;
   }

   public boolean v() {
      return this.j;
   }

   @Override
   protected void m(AttributeSet attrs) {
      super.m(attrs);
      if (attrs != null) {
         // Each flag keeps its current value as the default, so an attribute missing from the set
         // leaves it unchanged.
         TypedArray array = this.getContext().obtainStyledAttributes(attrs, androidx.constraintlayout.widget.j_2.a7);
         int indexCount = array.getIndexCount();

         for (int i = 0; i < indexCount; ++i) {
            int index = array.getIndex(i);
            if (index == androidx.constraintlayout.widget.j_2.c7) {
               this.j = array.getBoolean(index, this.j);
            } else if (index == androidx.constraintlayout.widget.j_2.b7) {
               this.k = array.getBoolean(index, this.k);
            }
         }

         // The TypedArray is recycled once both flags are read; no values may be read from it
         // after this.
         array.recycle();
      }
   }

   public void setProgress(float progress) {
      this.l = progress;
      int count = this.b;
      int i = 0;
      if (count > 0) {
         // apply to the referenced views only
         this.m = l((ConstraintLayout) getParent());
         for (; i < this.b; i++) {
            x(this.m[i], progress);
         }
      } else {
         // no references: apply to every sibling that is not a helper of this kind
         ViewGroup parent = (ViewGroup) getParent();
         int childCount = parent.getChildCount();
         for (; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Skipping h_2 instances also skips this helper itself and any subclass, so helpers
            // never receive x from one another.
            if (!(child instanceof h_2)) {
               x(child, progress);
            }
         }
      }
   }
}
