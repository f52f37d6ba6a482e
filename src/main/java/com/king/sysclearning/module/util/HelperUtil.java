/*
 * Fills TextViews from values of mixed type and binds annotated fields to views. The initSetText
 * overloads feed empty prefix and suffix strings down to the four-argument form, which picks its
 * formatting by the value's runtime type. injectView walks an object's declared fields, finds the
 * view for each InV id inside a given root view, stores it in the field and, when asked, makes
 * that object the view's click listener.
 */
package com.king.sysclearning.module.util;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.king.sysclearning.module.InV;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HelperUtil {
	public static void initSetText(TextView view, Object text){
		initSetText(view, text, "");
	}

	public static void initSetText(TextView view, Object text, String pre){
		initSetText(view, text, pre, "");
	}
	
	public static void initSetText(TextView view, Object text,String pre,String suf){
		// A null value writes only the prefix; the suffix is dropped.
		if (text == null) {
			view.setText(pre+"");
		}else if (text instanceof String) {
			String string=(String)text;
			// The literal text "null" counts as empty, so prefix "a", text "null" and suffix "b"
			// show "ab".
			if("null".equals(string)) string="";
			view.setText(pre+string+suf);
		}else if (text instanceof BigDecimal) {
			// A prefix of exactly "not scale" is a flag rather than text: the BigDecimal is shown
			// unrounded, with no prefix or suffix.
			if(pre!=null&&"not scale".equals(pre)){
				view.setText(((BigDecimal) text)+"");
			}else{
				// One decimal, rounded half up: 3 shows "3.0" and 2.25 shows "2.3".
				BigDecimal bigDecimal=((BigDecimal) text).setScale(1, RoundingMode.HALF_UP);
				view.setText(pre+bigDecimal+suf);
			}
		}else if (text instanceof Integer||text.getClass().getCanonicalName()==int.class.getCanonicalName()) {
			view.setText(pre+text+suf);
		}else if (text instanceof Double||text.getClass().getCanonicalName()==double.class.getCanonicalName()) {
			view.setText(pre+text+suf);
		}else if (text instanceof Float||text.getClass().getCanonicalName()==float.class.getCanonicalName()) {
			view.setText(pre+text+suf);
		}else if (text instanceof  Date) {
			view.setText(pre+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(text))+suf);
		}
	}
	
	
	// Binds fields annotated with InV to the views found by id, optionally wiring click listeners
	public static void injectView(Object obj,View view,Class<?> RId) {
		Field[] fields = obj.getClass().getDeclaredFields();
		if (fields!=null&&fields.length>0) {
			for(Field fd : fields){
				// getDeclaredFields returns only this class's own fields, so InV fields inherited
				// from a superclass are not bound.
				if(!fd.isAnnotationPresent(InV.class)) continue;
				InV vi = fd.getAnnotation(InV.class);
				int Vid = vi.id();
				// An id of -1 marks a field to be skipped.
				if (Vid==-1) {
					continue;
				}
				boolean on=vi.on();
				try {
					fd.setAccessible(true);
					View objj=view.findViewById(Vid);
					// If the id is not found under the root view, the field keeps its old value
					// and no listener is set.
					if (objj!=null) {
						fd.set(obj, objj);
					}
					if (objj!=null&&on) {
						if (obj instanceof View.OnClickListener) {
							objj.setOnClickListener((View.OnClickListener) obj);
						}
					}
				} catch (Exception e) {
					// A failure on one field is logged with the field's name, and the loop goes on
					// to the next field.
					e.printStackTrace();
					Log.e("Inv", fd.getName());
				}
			}
		}
	}
	
}
