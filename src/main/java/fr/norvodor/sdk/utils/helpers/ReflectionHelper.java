package fr.norvodor.sdk.utils.helpers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Helper class to handle reflection in easier way
 */
public class ReflectionHelper {

    /**
     * @param className Name of the class
     * @return Object of the class
     * @throws ClassNotFoundException    The Class object for the specified class could not be
     *                                   found
     * @throws InstantiationException    if the class that declares the underlying constructor
     *                                   represents an abstract class
     * @throws IllegalAccessException    If this Class object enforces Java language access control
     *                                   and the underlying
     *                                   constructor is inaccessible.
     * @throws NoSuchMethodException     If a matching method is not found or if the name is
     *                                   "&lt;init&gt;"or "&lt;clinit&gt;".
     * @throws IllegalArgumentException  If the number of actual and formal parameters differ; if an
     *                                   unwrapping
     *                                   conversion for primitive arguments fails; or if, after
     *                                   possible unwrapping, a parameter
     *                                   value cannot be converted to the corresponding formal
     *                                   parameter type by a method
     *                                   invocation conversion; if this constructor pertains to an
     *                                   enum type.
     * @throws InvocationTargetException if the underlying constructor throws an exception.
     * @see Class.forName
     * @see Class.newInstance
     * @see Constructor.Constructor()
     * @see Constructor.newInstance(Object[])
     */
    public static Object newInstance(String className) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, NoSuchMethodException,
            IllegalArgumentException, InvocationTargetException {
        // Only a public no-argument constructor is used. A class without one throws
        // NoSuchMethodException.
        return newInstance(className, new Class[]{}, new Object[]{});
    }

    /**
     * @param className      Class name
     * @param parameterTypes Parameters of the method
     * @param parameters     Values of the methods parameters
     * @return Object of the class
     * @throws ClassNotFoundException    The Class object for the specified class could not be
     *                                   found
     * @throws NoSuchMethodException     If a matching method is not found or if the name is
     *                                   "&lt;init&gt;"or "&lt;clinit&gt;".
     * @throws InstantiationException    if the class that declares the underlying constructor
     *                                   represents an abstract class
     * @throws IllegalArgumentException  If the number of actual and formal parameters differ; if an
     *                                   unwrapping
     *                                   conversion for primitive arguments fails; or if, after
     *                                   possible unwrapping, a parameter
     *                                   value cannot be converted to the corresponding formal
     *                                   parameter type by a method
     *                                   invocation conversion; if this constructor pertains to an
     *                                   enum type.
     * @throws IllegalAccessException    If this Class object enforces Java language access control
     *                                   and the underlying
     *                                   constructor is inaccessible.
     * @throws InvocationTargetException if the underlying constructor throws an exception.
     * @see Class.getConstructor(Class<?>... parameterTypes)
     * @see Constructor.newInstance(Object[])
     */
    public static Object newInstance(String className, Class<?>[] parameterTypes,
                                     Object[] parameters)
            throws NoSuchMethodException, InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            ClassNotFoundException {

        // Class.forName initializes the class, running its static initializers, before any
        // constructor is looked up. getConstructor finds public constructors only, and the types
        // must be given exactly as declared, not as subclasses or wrappers of them.
        return Class
                .forName(className)
                .getConstructor(parameterTypes)
                .newInstance(parameters);
    }

    /**
     * @param className Name of the enum
     * @param value     Value of the enum
     * @return Enum object
     * @throws ClassNotFoundException The Class object for the specified class could not be found
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object getEnumValue(String className, String value) throws ClassNotFoundException {
        Class classObject = Class.forName(className);
        // Enum.valueOf matches the constant name exactly, including case. It throws the unchecked
        // IllegalArgumentException when value names no constant or className is not an enum, so
        // callers see more than the declared ClassNotFoundException.
        return Enum.valueOf(classObject, value);
    }

    /**
     * Set a field for a given object and value
     *
     * @param object    Object of class
     * @param fieldName Field name
     * @param value     Value to be set
     * @throws NoSuchFieldException     if a field with the specified name is not found.
     * @throws IllegalArgumentException if the specified object is not an instance of the class or
     *                                  interface
     *                                  declaring the underlying field (or a subclass or
     *                                  implementor thereof), or if an unwrapping
     *                                  conversion fails.
     * @throws IllegalAccessException   If this Field object is enforcing Java language access
     *                                  control and the
     *                                  underlying field is inaccessible.
     * @see Class.getDeclaredField(String name)
     * @see Field.set(Object obj, Object value)
     */
    public static void setField(Object object, String fieldName, Object value)
            throws IllegalAccessException, IllegalArgumentException, NoSuchFieldException {
        // getDeclaredField searches only the runtime class of object, not its superclasses. A
        // field inherited from a parent throws NoSuchFieldException. Accessibility is not changed
        // here, so an inaccessible field fails with IllegalAccessException.
        Class<?> aClass = object.getClass();
        Field field = aClass.getDeclaredField(fieldName);
        field.set(object, value);
    }

    /**
     * This reads a field declared directly on the runtime class of object and casts it to type. A
     * null field value is returned as null. A primitive field comes back boxed, so type must be
     * the wrapper, e.g. Integer.class. With int.class, the cast throws ClassCastException.
     */
    public static <T> T getField(Object object, String fieldName, Class<T> type)
            throws IllegalAccessException, IllegalArgumentException, NoSuchFieldException {
        Class<?> aClass = object.getClass();
        Field field = aClass.getDeclaredField(fieldName);
        return type.cast(field.get(object));
    }

    /**
     * Calls a method
     *
     * @param object         Object
     * @param methodName     Method to be called
     * @param parameterTypes Parameters name of the method
     * @param parameters     Parameters of the method
     * @throws NoSuchMethodException    if a matching method is not found or if the name is
     *                                  "&lt;init&gt;"or "&lt;clinit&gt;".
     * @throws IllegalAccessException   If the underlying method is inaccessible.
     * @throws InvocationTargetException if the underlying method throws an exception.
     * @throws ClassNotFoundException   if a class named in parameterTypes could not be found
     * @throws IllegalArgumentException if the method is an instance method and the specified object
     *                                  argument is not
     *                                  an instance of the class or interface declaring the
     *                                  underlying method (or of a
     *                                  subclass or implementor thereof); if the number of actual and
     *                                  formal parameters differ; if an unwrapping conversion for
     *                                  primitive arguments fails; or if, after possible
     *                                  unwrapping, a parameter value cannot be converted to the
     *                                  corresponding formal parameter type by a method invocation
     *                                  conversion.
     * @see Class.getDeclaredMethod(String name, Class<?>... parameterTypes)
     * @see Method.invoke(Object obj, Object... args)
     */
    public static void callMethod(Object object,
                                  String methodName,
                                  String[] parameterTypes,
                                  Object[] parameters) throws
            ClassNotFoundException,
            IllegalAccessException,
            IllegalArgumentException,
            InvocationTargetException,
            NoSuchMethodException {

        // Every type name goes through Class.forName. Primitive names such as "int" therefore
        // raise ClassNotFoundException, and array types need the binary form, e.g.
        // "[Ljava.lang.String;".
        Class<?>[] formal = new Class[parameterTypes.length];

        for (int i = 0; i < parameterTypes.length; ++i) {
            formal[i] = Class.forName(parameterTypes[i]);
        }

        // Only methods declared on the runtime class itself are found, not inherited ones. The
        // return value is discarded. Exceptions thrown by the method arrive wrapped in
        // InvocationTargetException.
        object
                .getClass()
                .getDeclaredMethod(methodName, formal)
                .invoke(object, parameters);
    }
}
