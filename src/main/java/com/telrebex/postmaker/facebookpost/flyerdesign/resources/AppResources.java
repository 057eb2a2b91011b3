/*
 * Holds Android resource ids as int constants grouped into nested classes by resource type, so
 * other code can name ids instead of writing numbers. Each id follows the platform layout of a
 * package byte, a type byte and a two-byte entry. Ids starting 0x7f belong to the app, while the
 * 0x01 ids inside the Styleable arrays belong to the android platform package. The Styleable group
 * links the others: its arrays list attribute ids, and every app id in them is also an Attr
 * constant. Its index constants give an attribute's position within one array, and no class has
 * methods.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.resources;

// Resource identifiers; each field name carries its id in hexadecimal.
public final class AppResources {

   /**
    * Each group holds one resource type, marked by the second byte of the id: 0x03 here, 0x05 in
    * Bool, 0x06 in Color, 0x07 in Dimen, 0x08 in Drawable, 0x09 in Id, 0x0b in Layout, 0x11 in
    * StringRes and 0x12 in Style.
    */
   public static final class Attr {
      /**
       * Worked example of the naming rule: 0x7f030000 is 2130903040 and 0x33 is 51, giving
       * 2130903091; an edited value must still match the hex in its name.
       */
      public static final int attr_7f030033 = 2130903091;

      /**
       * 2130903560 is repeated as a literal at index 5 of Styleable.attrs_01010532_7f0304c6, so a
       * change here has to be made there by hand as well.
       */
      public static final int attr_7f030208 = 2130903560;

      /**
       * Ids 0x7f03020a through 0x7f030210 are, in this order, the whole content of
       * Styleable.attrs_7f03020a_7f030210.
       */
      public static final int attr_7f03020a = 2130903562;

      public static final int attr_7f03020b = 2130903563;

      public static final int attr_7f03020c = 2130903564;

      public static final int attr_7f03020d = 2130903565;

      public static final int attr_7f03020e = 2130903566;

      public static final int attr_7f03020f = 2130903567;

      public static final int attr_7f030210 = 2130903568;

      /**
       * 0x7f030211 to 0x7f030213 sit at indices 6 to 8 of Styleable.attrs_01010532_7f0304c6.
       */
      public static final int attr_7f030211 = 2130903569;

      public static final int attr_7f030212 = 2130903570;

      public static final int attr_7f030213 = 2130903571;

      public static final int attr_7f03026b = 2130903659;

      public static final int attr_7f03035c = 2130903900;

      /**
       * This id and the next form the two-entry array Styleable.attrs_7f030395_7f0303d4.
       */
      public static final int attr_7f030395 = 2130903957;

      public static final int attr_7f0303d4 = 2130904020;

      /**
       * As the largest Attr value, 2130904262 ends Styleable.attrs_01010532_7f0304c6 at index 9.
       */
      public static final int attr_7f0304c6 = 2130904262;
   }

   /**
    * Bool ids all start 0x7f05, that is 2131034112, so entry 0x1c gives 2131034140; because these
    * are compile-time constants, Java copies them into the code that reads them, and that code
    * must be recompiled after a value changes.
    */
   public static final class Bool {
      public static final int bool_7f05001c = 2131034140;

      public static final int bool_7f05001d = 2131034141;

      public static final int bool_7f05032a = 2131034922;

      public static final int bool_7f05032b = 2131034923;
   }

   /**
    * Colors come in two runs, 0x304 to 0x30a and 0x5fd to 0x60b, each stepping by one; 0x7f060000
    * is 2131099648, so 0x5ff gives 2131101183 and 0x600 gives 2131101184.
    */
   public static final class Color {
      public static final int color_7f060304 = 2131100420;

      public static final int color_7f060305 = 2131100421;

      public static final int color_7f060306 = 2131100422;

      public static final int color_7f060307 = 2131100423;

      public static final int color_7f060308 = 2131100424;

      public static final int color_7f060309 = 2131100425;

      public static final int color_7f06030a = 2131100426;

      public static final int color_7f0605fd = 2131101181;

      public static final int color_7f0605fe = 2131101182;

      public static final int color_7f0605ff = 2131101183;

      public static final int color_7f060600 = 2131101184;

      public static final int color_7f060601 = 2131101185;

      public static final int color_7f060602 = 2131101186;

      public static final int color_7f060603 = 2131101187;

      public static final int color_7f060604 = 2131101188;

      public static final int color_7f060605 = 2131101189;

      public static final int color_7f060606 = 2131101190;

      public static final int color_7f060607 = 2131101191;

      public static final int color_7f060608 = 2131101192;

      public static final int color_7f060609 = 2131101193;

      public static final int color_7f06060a = 2131101194;

      public static final int color_7f06060b = 2131101195;
   }

   /**
    * The twelve dimension ids run without gaps from 0x7f070170 to 0x7f07017b; with 2131165184 for
    * 0x7f070000, entry 0x170 (368) gives 2131165552.
    */
   public static final class Dimen {
      public static final int dimen_7f070170 = 2131165552;

      public static final int dimen_7f070171 = 2131165553;

      public static final int dimen_7f070172 = 2131165554;

      public static final int dimen_7f070173 = 2131165555;

      public static final int dimen_7f070174 = 2131165556;

      public static final int dimen_7f070175 = 2131165557;

      public static final int dimen_7f070176 = 2131165558;

      public static final int dimen_7f070177 = 2131165559;

      public static final int dimen_7f070178 = 2131165560;

      public static final int dimen_7f070179 = 2131165561;

      public static final int dimen_7f07017a = 2131165562;

      public static final int dimen_7f07017b = 2131165563;
   }

   /**
    * Drawable values are 2131230720 (0x7f080000) plus the entry, so 0x2f (47) gives 2131230767.
    */
   public static final class Drawable {
      public static final int drawable_7f08002f = 2131230767;

      public static final int drawable_7f080030 = 2131230768;

      public static final int drawable_7f080031 = 2131230769;

      public static final int drawable_7f080032 = 2131230770;

      public static final int drawable_7f080033 = 2131230771;

      public static final int drawable_7f080034 = 2131230772;

      public static final int drawable_7f080035 = 2131230773;

      public static final int drawable_7f08003e = 2131230782;

      public static final int drawable_7f080041 = 2131230785;

      public static final int drawable_7f080043 = 2131230787;

      public static final int drawable_7f08004c = 2131230796;

      public static final int drawable_7f08004d = 2131230797;

      public static final int drawable_7f080069 = 2131230825;

      public static final int drawable_7f08007a = 2131230842;

      public static final int drawable_7f0800f3 = 2131230963;

      public static final int drawable_7f080121 = 2131231009;

      public static final int drawable_7f08015b = 2131231067;

      public static final int drawable_7f080187 = 2131231111;

      public static final int drawable_7f080188 = 2131231112;

      public static final int drawable_7f0801ca = 2131231178;

      public static final int drawable_7f0801cd = 2131231181;

      public static final int drawable_7f080218 = 2131231256;

      public static final int drawable_7f080219 = 2131231257;

      public static final int drawable_7f08029d = 2131231389;

      public static final int drawable_7f08029f = 2131231391;

      public static final int drawable_7f0802a0 = 2131231392;

      /**
       * Declaration order does not follow id order: after 0x7f0802a0 the list drops back to
       * 0x7f080015 (2131230741); the order has no effect, since each constant stands alone.
       */
      public static final int drawable_7f080015 = 2131230741;

      public static final int drawable_7f080016 = 2131230742;

      public static final int drawable_7f080017 = 2131230743;

      public static final int drawable_7f080018 = 2131230744;

      public static final int drawable_7f080019 = 2131230745;

      public static final int drawable_7f08001a = 2131230746;

      public static final int drawable_7f08001b = 2131230747;

      public static final int drawable_7f08001c = 2131230748;

      public static final int drawable_7f08001d = 2131230749;

      public static final int drawable_7f08001e = 2131230750;

      public static final int drawable_7f08001f = 2131230751;

      public static final int drawable_7f080020 = 2131230752;

      public static final int drawable_7f080021 = 2131230753;

      public static final int drawable_7f080022 = 2131230754;

      public static final int drawable_7f080023 = 2131230755;

      public static final int drawable_7f080024 = 2131230756;

      public static final int drawable_7f080025 = 2131230757;

      public static final int drawable_7f080026 = 2131230758;

      public static final int drawable_7f080027 = 2131230759;

      public static final int drawable_7f080028 = 2131230760;

      public static final int drawable_7f080029 = 2131230761;

      public static final int drawable_7f08002a = 2131230762;

      public static final int drawable_7f08002b = 2131230763;

      public static final int drawable_7f08002c = 2131230764;

      public static final int drawable_7f08002d = 2131230765;

      public static final int drawable_7f08002e = 2131230766;

      /**
       * From here the ids rise again, resuming above 0x7f0802a0 at 0x7f0802a1 (2131231393).
       */
      public static final int drawable_7f0802a1 = 2131231393;

      public static final int drawable_7f0802fa = 2131231482;

      public static final int drawable_7f0802fb = 2131231483;

      /**
       * 0x7f080370 through 0x7f08037e is an unbroken run of fifteen ids, 2131231600 to 2131231614.
       */
      public static final int drawable_7f080370 = 2131231600;

      public static final int drawable_7f080371 = 2131231601;

      public static final int drawable_7f080372 = 2131231602;

      public static final int drawable_7f080373 = 2131231603;

      public static final int drawable_7f080374 = 2131231604;

      public static final int drawable_7f080375 = 2131231605;

      public static final int drawable_7f080376 = 2131231606;

      public static final int drawable_7f080377 = 2131231607;

      public static final int drawable_7f080378 = 2131231608;

      public static final int drawable_7f080379 = 2131231609;

      public static final int drawable_7f08037a = 2131231610;

      public static final int drawable_7f08037b = 2131231611;

      public static final int drawable_7f08037c = 2131231612;

      public static final int drawable_7f08037d = 2131231613;

      public static final int drawable_7f08037e = 2131231614;

      public static final int drawable_7f080391 = 2131231633;

      public static final int drawable_7f080392 = 2131231634;
   }

   /**
    * 0x7f090000 is 2131296256, and entry 0x45 (69) brings it to 2131296325.
    */
   public static final class Id {
      public static final int id_7f090045 = 2131296325;
   }

   /**
    * Here the type byte is 0x0b: 0x7f0b0000 is 2131427328, so entry 0x43 (67) gives 2131427395.
    */
   public static final class Layout {
      public static final int layout_7f0b0043 = 2131427395;

      public static final int layout_7f0b00a8 = 2131427496;

      public static final int layout_7f0b00a9 = 2131427497;

      public static final int layout_7f0b00b0 = 2131427504;

      public static final int layout_7f0b00b1 = 2131427505;

      public static final int layout_7f0b00b5 = 2131427509;

      public static final int layout_7f0b00b6 = 2131427510;
   }

   /**
    * The type byte 0x11 is decimal 17, not 11, which is why this value lies near 2131820544
    * (0x7f110000) rather than near the Layout values; 0x129 (297) gives 2131820841.
    */
   public static final class StringRes {
      public static final int string_7f110129 = 2131820841;
   }

   /**
    * Style values are 2131886080 (0x7f120000) plus the entry; 0x342 (834) gives 2131886914.
    */
   public static final class Style {
      public static final int style_7f1201d1 = 2131886545;

      public static final int style_7f1201d2 = 2131886546;

      public static final int style_7f1201d4 = 2131886548;

      public static final int style_7f1201d7 = 2131886551;

      public static final int style_7f1201d9 = 2131886553;

      public static final int style_7f120342 = 2131886914;

      public static final int style_7f120343 = 2131886915;
   }

   // Index constants are named after their array and the attribute they point to.
   public static final class Styleable {
      /**
       * Index 8 holds 2130903571, which is 0x7f030213 as the name's last part says; the other
       * indices into attrs_01010532_7f0304c6 are declared further down.
       */
      public static final int attrs_01010532_7f0304c6_7f030213 = 8;

      public static final int attrs_01010532_7f0304c6_7f0304c6 = 9;

      /**
       * Indices 0 to 11 cover attrs_0101019d_01010513 in order; index 6 is 0x01010201, that is
       * 16842752 (0x01010000) plus 513, which the array holds as 16843265.
       */
      public static final int attrs_0101019d_01010513_0101019d = 0;

      public static final int attrs_0101019d_01010513_0101019e = 1;

      public static final int attrs_0101019d_01010513_010101a1 = 2;

      public static final int attrs_0101019d_01010513_010101a2 = 3;

      public static final int attrs_0101019d_01010513_010101a3 = 4;

      public static final int attrs_0101019d_01010513_010101a4 = 5;

      public static final int attrs_0101019d_01010513_01010201 = 6;

      public static final int attrs_0101019d_01010513_0101020b = 7;

      public static final int attrs_0101019d_01010513_01010510 = 8;

      public static final int attrs_0101019d_01010513_01010511 = 9;

      public static final int attrs_0101019d_01010513_01010512 = 10;

      public static final int attrs_0101019d_01010513_01010513 = 11;

      /**
       * Index 1 points at 16844052, which is 0x01010514.
       */
      public static final int attrs_010101a5_01010514_010101a5 = 0;

      public static final int attrs_010101a5_01010514_01010514 = 1;

      /**
       * Index 0 is 2130903957 (0x7f030395) and index 1 is 2130904020 (0x7f0303d4).
       */
      public static final int attrs_7f030395_7f0303d4_7f030395 = 0;

      public static final int attrs_7f030395_7f0303d4_7f0303d4 = 1;

      /**
       * Platform ids are numerically smaller than app ids, so in this mixed array the three 0x01
       * attributes take indices 0 to 2 and the two app attributes indices 3 and 4.
       */
      public static final int attrs_010101a5_7f03026b_010101a5 = 0;

      public static final int attrs_010101a5_7f03026b_0101031f = 1;

      public static final int attrs_010101a5_7f03026b_01010647 = 2;

      public static final int attrs_010101a5_7f03026b_7f030033 = 3;

      public static final int attrs_010101a5_7f03026b_7f03026b = 4;

      /**
       * Seven consecutive indices for seven consecutive ids, so each index equals the entry minus
       * 0x20a; 0x20e gives 4.
       */
      public static final int attrs_7f03020a_7f030210_7f03020a = 0;

      public static final int attrs_7f03020a_7f030210_7f03020b = 1;

      public static final int attrs_7f03020a_7f030210_7f03020c = 2;

      public static final int attrs_7f03020a_7f030210_7f03020d = 3;

      public static final int attrs_7f03020a_7f030210_7f03020e = 4;

      public static final int attrs_7f03020a_7f030210_7f03020f = 5;

      public static final int attrs_7f03020a_7f030210_7f030210 = 6;

      /**
       * Indices 0 to 4 are platform attributes and 5 to 9 app attributes; with the two constants
       * declared above, all ten slots of attrs_01010532_7f0304c6 have a name.
       */
      public static final int attrs_01010532_7f0304c6_01010532 = 0;

      public static final int attrs_01010532_7f0304c6_01010533 = 1;

      public static final int attrs_01010532_7f0304c6_0101053f = 2;

      public static final int attrs_01010532_7f0304c6_0101056f = 3;

      public static final int attrs_01010532_7f0304c6_01010570 = 4;

      public static final int attrs_01010532_7f0304c6_7f030208 = 5;

      public static final int attrs_01010532_7f0304c6_7f030211 = 6;

      public static final int attrs_01010532_7f0304c6_7f030212 = 7;

      /**
       * Each array is named after its first and last id and lists its ids in ascending numeric
       * order; unlike the int constants, arrays are read through the field at run time, and an
       * array's length and order must stay in step with its index constants.
       */
      public static final int[] attrs_7f030395_7f0303d4 = new int[] {
      2130903957, 2130904020};

      /**
       * Five ids: 16843173 (0x010101a5), 16843551 and 16844359, then the app ids 2130903091 and
       * 2130903659, matching indices 0 to 4.
       */
      public static final int[] attrs_010101a5_7f03026b = new int[] {
      16843173, 16843551, 16844359, 2130903091, 2130903659};

      /**
       * Seven app ids from 2130903562 (0x7f03020a) to 2130903568 (0x7f030210), each one more than
       * the last.
       */
      public static final int[] attrs_7f03020a_7f030210 = new int[] {
      2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568};

      /**
       * Ten ids; 2130903569 to 2130903571 here equal Attr.attr_7f030211 to Attr.attr_7f030213.
       */
      public static final int[] attrs_01010532_7f0304c6 = new int[] {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130903560, 2130903569, 2130903570, 2130903571, 2130904262};

      /**
       * Twelve platform ids: eight from 0x0101019d to 0x0101020b, then four consecutive ones from
       * 0x01010510 to 0x01010513.
       */
      public static final int[] attrs_0101019d_01010513 = new int[] {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

      /**
       * 16843173 here is the same id, 0x010101a5, as the first entry of attrs_010101a5_7f03026b.
       */
      public static final int[] attrs_010101a5_01010514 = new int[] {
      16843173, 16844052};
   }
}
