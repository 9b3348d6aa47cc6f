package hj;

/**
 * This is separate from the od.c_2 used by the api.model classes; only the names coincide.
 */
public interface c_2<T> extends kotlin.reflect.KDeclarationContainer, kotlin.reflect.KAnnotatedElement, kotlin.reflect.KClassifier {
    String a();

    String c();
}
