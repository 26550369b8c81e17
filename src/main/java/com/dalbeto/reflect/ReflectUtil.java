/*
 * Splits a debug command into a method name and an optional argument. It then finds a public
 * static method of that name on the named class that takes exactly that argument, calls it, and
 * shows the result or the error in a long Toast.
 */
package com.dalbeto.reflect;

import android.app.Activity;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Debug commands: runs a public static method of a class by name and shows what it returns.
 */
public class ReflectUtil {

    /**
     * The command is the method name, optionally followed by a blank and one text argument, e.g.
     * "openjpush" or "setjpushalias abc". Every failure is shown instead of thrown.
     */
    public static void invoke(Activity activity, String className, String command) {
        String text;
        try {
            // The split limit of 2 keeps later blanks inside the argument: "setjpushalias a b"
            // gives the name setjpushalias and the argument "a b".
            String[] parts = command.trim().split("\\s+", 2);
            Object[] args = parts.length > 1 ? new Object[]{parts[1]} : new Object[0];
            Method target = null;
            // getMethods lists public methods, inherited ones included. When several match, the
            // last one listed wins.
            for (Method m : Class.forName(className).getMethods()) {
                if (m.getName().equals(parts[0]) && Modifier.isStatic(m.getModifiers())
                        && m.getParameterTypes().length == args.length
                        && (args.length == 0 || m.getParameterTypes()[0] == String.class)) {
                    target = m;
                }
            }
            if (target == null) {
                text = "未知命令: " + command;
            } else {
                // A void method returns null, which is shown as "null".
                text = String.valueOf(target.invoke(null, args));
            }
        } catch (Throwable e) {
            // An InvocationTargetException wraps whatever the called method threw, so its cause is
            // what gets shown.
            text = (e.getCause() != null ? e.getCause() : e).toString();
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
