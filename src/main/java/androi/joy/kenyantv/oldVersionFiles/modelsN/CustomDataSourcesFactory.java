/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

public class CustomDataSourcesFactory
{

}
