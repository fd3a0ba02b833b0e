/*
 * Holds one constant int, assigned in the static initializer.
 */
package d1;

public final class c_2
{
   public static final int a;

   static
   {
      a = 2131755084;
   }
}
