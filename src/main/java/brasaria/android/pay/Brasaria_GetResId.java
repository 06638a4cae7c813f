/*
 * Looks up app resources by name at run time instead of through compiled R constants. GetId
 * resolves a name and type with Resources.getIdentifier in the context's own package, and the
 * Drawable and String helpers build on it. The overloads without a Context use
 * Brasaria_Entry_Model.mActivity. getResourceIdNew reflects over the package's R class instead, so
 * it can return non-int values such as styleable arrays.
 */
package brasaria.android.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class Brasaria_GetResId {
	public static Drawable GetDrawable(Context mContext, String name) {
		return mContext.getResources().getDrawable(GetId(mContext, name, "drawable"));
	}

	@SuppressLint("NewApi")
	public static Drawable GetDrawable(String name) {
		return Brasaria_Entry_Model.mActivity.getResources().getDrawable(GetId(Brasaria_Entry_Model.mActivity, name, "drawable"));
	}

	/**
	 * getIdentifier returns 0 when nothing matches, and getDrawable or getString then throw
	 * Resources.NotFoundException.
	 */
	public static int GetId(Context mContext, String name, String defType) {
		return mContext.getResources().getIdentifier(name, defType.toString(), mContext.getPackageName());
	}

	public static String GetString(Context mContext, String name) {
		return mContext.getResources().getString(GetId(mContext, name, "string"));
	}

	public static String GetString(String name) {
		return Brasaria_Entry_Model.mActivity.getResources().getString(
				GetId(Brasaria_Entry_Model.mActivity, name, "string"));
	}

	/**
	 * Returns the static field R.<idType>.<resName>; for example, idType "styleable" with a
	 * declare-styleable name yields its int[]. It returns null when the R class, nested class or
	 * field is absent, because exceptions are swallowed.
	 */
	public static Object getResourceIdNew(Context _context, String resName, String idType) {
		String packageName = _context.getPackageName();
		String cls = packageName + ".R";
		try {
			Class<?> rid = Class.forName(cls);
			Class<?>[] rids = rid.getClasses();
			for (Class<?> c : rids) {
				if (c.getSimpleName().equals(idType)) {
					Field[] fields = c.getFields();
					for (Field f : fields) {
						if (f.getName().equals(resName)) {
							return f.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static int[] getStyleableArray(Context _context, String resName) {
		return (int[]) getResourceIdNew(_context, resName, "styleable");
	}
}
