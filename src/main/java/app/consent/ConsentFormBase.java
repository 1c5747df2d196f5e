/*
 * Empty public class that declares no fields, constructors or methods.
 */
package app.consent;

public class ConsentFormBase {
}
