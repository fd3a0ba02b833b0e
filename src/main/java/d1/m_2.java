package d1;

final class m_2
{
   /**
    * Order matters: b_2.c accepts only entry 0 when its trust flag is off.
    */
   static final j_2[] a = new j_2[] {
      n_2.c,
      n_2.d
   };
}
