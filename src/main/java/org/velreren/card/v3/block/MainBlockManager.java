/*
 * Builds a 1024-slot block-builder table keyed by block number, filling numbers from 11 up to 349
 * and leaving every other slot null. Most slots hold the builder class that carries the same
 * number, but some numbers reuse another block's class, such as 31 with Block6Builder, and 128,
 * 150 and 230 with Block23Builder. get is static and keeps no state: each call allocates a fresh
 * array and fresh builders, so instances are never shared across calls or between two slots that
 * use the same class. None of its filled slots overlaps the slots 1 to 10 that
 * MainBaseBlockManager fills.
 */
package org.velreren.card.v3.block;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.card.v3.block.builder.Block100Builder;
import org.velreren.card.v3.block.builder.Block101Builder;
import org.velreren.card.v3.block.builder.Block102Builder;
import org.velreren.card.v3.block.builder.Block103Builder;
import org.velreren.card.v3.block.builder.Block107Builder;
import org.velreren.card.v3.block.builder.Block108Builder;
import org.velreren.card.v3.block.builder.Block109Builder;
import org.velreren.card.v3.block.builder.Block110Builder;
import org.velreren.card.v3.block.builder.Block112Builder;
import org.velreren.card.v3.block.builder.Block113Builder;
import org.velreren.card.v3.block.builder.Block114Builder;
import org.velreren.card.v3.block.builder.Block115Builder;
import org.velreren.card.v3.block.builder.Block116Bulider;
import org.velreren.card.v3.block.builder.Block119Builder;
import org.velreren.card.v3.block.builder.Block11Builder;
import org.velreren.card.v3.block.builder.Block121Builder;
import org.velreren.card.v3.block.builder.Block124Builder;
import org.velreren.card.v3.block.builder.Block125Builder;
import org.velreren.card.v3.block.builder.Block126Builder;
import org.velreren.card.v3.block.builder.Block127Builder;
import org.velreren.card.v3.block.builder.Block129Builder;
import org.velreren.card.v3.block.builder.Block12Builder;
import org.velreren.card.v3.block.builder.Block130Builder;
import org.velreren.card.v3.block.builder.Block132Builder;
import org.velreren.card.v3.block.builder.Block133Builder;
import org.velreren.card.v3.block.builder.Block134Builder;
import org.velreren.card.v3.block.builder.Block135Builder;
import org.velreren.card.v3.block.builder.Block137Builder;
import org.velreren.card.v3.block.builder.Block13Builder;
import org.velreren.card.v3.block.builder.Block140Builder;
import org.velreren.card.v3.block.builder.Block141Builder;
import org.velreren.card.v3.block.builder.Block143Builder;
import org.velreren.card.v3.block.builder.Block145Builder;
import org.velreren.card.v3.block.builder.Block146Builder;
import org.velreren.card.v3.block.builder.Block149Builder;
import org.velreren.card.v3.block.builder.Block153Builder;
import org.velreren.card.v3.block.builder.Block155Builder;
import org.velreren.card.v3.block.builder.Block156Builder;
import org.velreren.card.v3.block.builder.Block157Builder;
import org.velreren.card.v3.block.builder.Block159Builder;
import org.velreren.card.v3.block.builder.Block162Builder;
import org.velreren.card.v3.block.builder.Block163Builder;
import org.velreren.card.v3.block.builder.Block165Builder;
import org.velreren.card.v3.block.builder.Block166Builder;
import org.velreren.card.v3.block.builder.Block167Builder;
import org.velreren.card.v3.block.builder.Block169Builder;
import org.velreren.card.v3.block.builder.Block16Builder;
import org.velreren.card.v3.block.builder.Block170Builder;
import org.velreren.card.v3.block.builder.Block171Builder;
import org.velreren.card.v3.block.builder.Block172Builder;
import org.velreren.card.v3.block.builder.Block173Builder;
import org.velreren.card.v3.block.builder.Block175Builder;
import org.velreren.card.v3.block.builder.Block177Builder;
import org.velreren.card.v3.block.builder.Block178Bulider;
import org.velreren.card.v3.block.builder.Block180Builder;
import org.velreren.card.v3.block.builder.Block181Builder;
import org.velreren.card.v3.block.builder.Block182Builder;
import org.velreren.card.v3.block.builder.Block186Builder;
import org.velreren.card.v3.block.builder.Block187Builder;
import org.velreren.card.v3.block.builder.Block188Builder;
import org.velreren.card.v3.block.builder.Block18Builder;
import org.velreren.card.v3.block.builder.Block191Builder;
import org.velreren.card.v3.block.builder.Block194Builder;
import org.velreren.card.v3.block.builder.Block195Builder;
import org.velreren.card.v3.block.builder.Block196Builder;
import org.velreren.card.v3.block.builder.Block197Builder;
import org.velreren.card.v3.block.builder.Block19Builder;
import org.velreren.card.v3.block.builder.Block202Builder;
import org.velreren.card.v3.block.builder.Block203Builder;
import org.velreren.card.v3.block.builder.Block204Builder;
import org.velreren.card.v3.block.builder.Block207Builder;
import org.velreren.card.v3.block.builder.Block208Builder;
import org.velreren.card.v3.block.builder.Block210Builder;
import org.velreren.card.v3.block.builder.Block211Builder;
import org.velreren.card.v3.block.builder.Block212Builder;
import org.velreren.card.v3.block.builder.Block213Bulider;
import org.velreren.card.v3.block.builder.Block215Builder;
import org.velreren.card.v3.block.builder.Block219Builder;
import org.velreren.card.v3.block.builder.Block21Builder;
import org.velreren.card.v3.block.builder.Block220Builder;
import org.velreren.card.v3.block.builder.Block221Builder;
import org.velreren.card.v3.block.builder.Block223Builder;
import org.velreren.card.v3.block.builder.Block224Builder;
import org.velreren.card.v3.block.builder.Block225Builder;
import org.velreren.card.v3.block.builder.Block227Builder;
import org.velreren.card.v3.block.builder.Block228Builder;
import org.velreren.card.v3.block.builder.Block229Builder;
import org.velreren.card.v3.block.builder.Block22Builder;
import org.velreren.card.v3.block.builder.Block231Builder;
import org.velreren.card.v3.block.builder.Block232Builder;
import org.velreren.card.v3.block.builder.Block234Builder;
import org.velreren.card.v3.block.builder.Block235Builder;
import org.velreren.card.v3.block.builder.Block236Builder;
import org.velreren.card.v3.block.builder.Block238Builder;
import org.velreren.card.v3.block.builder.Block239Builder;
import org.velreren.card.v3.block.builder.Block23Builder;
import org.velreren.card.v3.block.builder.Block240Builder;
import org.velreren.card.v3.block.builder.Block241Builder;
import org.velreren.card.v3.block.builder.Block242Builder;
import org.velreren.card.v3.block.builder.Block243Builder;
import org.velreren.card.v3.block.builder.Block244Builder;
import org.velreren.card.v3.block.builder.Block247Builder;
import org.velreren.card.v3.block.builder.Block249Builder;
import org.velreren.card.v3.block.builder.Block250Builder;
import org.velreren.card.v3.block.builder.Block251Builder;
import org.velreren.card.v3.block.builder.Block254Builder;
import org.velreren.card.v3.block.builder.Block255Builder;
import org.velreren.card.v3.block.builder.Block258Builder;
import org.velreren.card.v3.block.builder.Block261Builder;
import org.velreren.card.v3.block.builder.Block263Builder;
import org.velreren.card.v3.block.builder.Block269Builder;
import org.velreren.card.v3.block.builder.Block26Builder;
import org.velreren.card.v3.block.builder.Block270Builder;
import org.velreren.card.v3.block.builder.Block274Builder;
import org.velreren.card.v3.block.builder.Block275Builder;
import org.velreren.card.v3.block.builder.Block276Builder;
import org.velreren.card.v3.block.builder.Block277Builder;
import org.velreren.card.v3.block.builder.Block279Builder;
import org.velreren.card.v3.block.builder.Block27Builder;
import org.velreren.card.v3.block.builder.Block282Builder;
import org.velreren.card.v3.block.builder.Block283Builder;
import org.velreren.card.v3.block.builder.Block285Builder;
import org.velreren.card.v3.block.builder.Block288Builder;
import org.velreren.card.v3.block.builder.Block291Builder;
import org.velreren.card.v3.block.builder.Block292Builder;
import org.velreren.card.v3.block.builder.Block293Builder;
import org.velreren.card.v3.block.builder.Block294Builder;
import org.velreren.card.v3.block.builder.Block295Builder;
import org.velreren.card.v3.block.builder.Block296Builder;
import org.velreren.card.v3.block.builder.Block297Builder;
import org.velreren.card.v3.block.builder.Block298Builder;
import org.velreren.card.v3.block.builder.Block29Builder;
import org.velreren.card.v3.block.builder.Block300Builder;
import org.velreren.card.v3.block.builder.Block301Builder;
import org.velreren.card.v3.block.builder.Block303Builder;
import org.velreren.card.v3.block.builder.Block304Builder;
import org.velreren.card.v3.block.builder.Block30Builder;
import org.velreren.card.v3.block.builder.Block310Builder;
import org.velreren.card.v3.block.builder.Block313Builder;
import org.velreren.card.v3.block.builder.Block316Builder;
import org.velreren.card.v3.block.builder.Block321Builder;
import org.velreren.card.v3.block.builder.Block324Builder;
import org.velreren.card.v3.block.builder.Block325Builder;
import org.velreren.card.v3.block.builder.Block326Builder;
import org.velreren.card.v3.block.builder.Block327Builder;
import org.velreren.card.v3.block.builder.Block335Builder;
import org.velreren.card.v3.block.builder.Block343Builder;
import org.velreren.card.v3.block.builder.Block349Builder;
import org.velreren.card.v3.block.builder.Block34Builder;
import org.velreren.card.v3.block.builder.Block35Builder;
import org.velreren.card.v3.block.builder.Block36Builder;
import org.velreren.card.v3.block.builder.Block38Builder;
import org.velreren.card.v3.block.builder.Block39Builder;
import org.velreren.card.v3.block.builder.Block3Builder;
import org.velreren.card.v3.block.builder.Block40Builder;
import org.velreren.card.v3.block.builder.Block41Builder;
import org.velreren.card.v3.block.builder.Block43Builder;
import org.velreren.card.v3.block.builder.Block44Builder;
import org.velreren.card.v3.block.builder.Block45Builder;
import org.velreren.card.v3.block.builder.Block46Builder;
import org.velreren.card.v3.block.builder.Block48Builder;
import org.velreren.card.v3.block.builder.Block49Builder;
import org.velreren.card.v3.block.builder.Block51Builder;
import org.velreren.card.v3.block.builder.Block53Builder;
import org.velreren.card.v3.block.builder.Block56Builder;
import org.velreren.card.v3.block.builder.Block57Builder;
import org.velreren.card.v3.block.builder.Block60Builder;
import org.velreren.card.v3.block.builder.Block61Builder;
import org.velreren.card.v3.block.builder.Block62Builder;
import org.velreren.card.v3.block.builder.Block63Builder;
import org.velreren.card.v3.block.builder.Block67Builder;
import org.velreren.card.v3.block.builder.Block68Builder;
import org.velreren.card.v3.block.builder.Block69Builder;
import org.velreren.card.v3.block.builder.Block6Builder;
import org.velreren.card.v3.block.builder.Block71Builder;
import org.velreren.card.v3.block.builder.Block72Builder;
import org.velreren.card.v3.block.builder.Block73Builder;
import org.velreren.card.v3.block.builder.Block74Builder;
import org.velreren.card.v3.block.builder.Block75Builder;
import org.velreren.card.v3.block.builder.Block79Builder;
import org.velreren.card.v3.block.builder.Block80Builder;
import org.velreren.card.v3.block.builder.Block82Builder;
import org.velreren.card.v3.block.builder.Block83Builder;
import org.velreren.card.v3.block.builder.Block85Builder;
import org.velreren.card.v3.block.builder.Block92Builder;
import org.velreren.card.v3.block.builder.Block93Builder;
import org.velreren.card.v3.block.builder.Block94Builder;
import org.velreren.card.v3.block.builder.Block95Builder;
import org.velreren.card.v3.block.builder.Block96Builder;
import org.velreren.card.v3.block.builder.Block97Builder;
import org.velreren.card.v3.block.builder.Block98Builder;
import org.velreren.card.v3.block.builder.Block99Builder;

/**
 * Holds no fields; apart from the private constructor, its one member is the static table factory
 * below.
 */
public class MainBlockManager {
    /**
     * Private, so the class cannot be instantiated from outside and get is reached only through
     * the class itself.
     */
    private MainBlockManager(){}
    /**
     * Returns a new array on every call, so a caller that wants one shared table must keep the
     * result itself; each call constructs 204 builder objects.
     */
    public static IBlockBuilder[] get(){
        // With 1024 slots, valid indices run from 0 to 1023. The highest index filled here is 349,
        // so slots 350 to 1023 are always null, and reading index 1024 or more from the returned
        // array throws ArrayIndexOutOfBoundsException.
        IBlockBuilder[] buidlers = new IBlockBuilder[1024];
            // Slot 0 and slots 1 to 10 stay null in this array; slots 1 to 10 are the ones
            // MainBaseBlockManager fills in its own array. Filling here starts at 11.
            buidlers[11] = new Block11Builder();
            buidlers[12] = new Block12Builder();
            buidlers[13] = new Block13Builder();
            // Numbers 14 and 15 are skipped, so their slots stay null; any number missing from
            // this list has no builder in this table.
            buidlers[16] = new Block16Builder();
            buidlers[18] = new Block18Builder();
            buidlers[19] = new Block19Builder();
            buidlers[21] = new Block21Builder();
            buidlers[22] = new Block22Builder();
            buidlers[23] = new Block23Builder();
            buidlers[26] = new Block26Builder();
            buidlers[27] = new Block27Builder();
            buidlers[29] = new Block29Builder();
            buidlers[30] = new Block30Builder();
            // Slot 31 takes a Block6Builder rather than a class numbered 31, so block 31 is
            // handled by the same builder class as block 6. Slot 6 itself stays null in this
            // array, which makes this the only slot in this table holding that class.
            buidlers[31] = new Block6Builder();
            // Slot 33 reuses Block16Builder, which is already placed at 16. The two slots hold
            // separate instances of one class, and slot 184 further down adds a third.
            buidlers[33] = new Block16Builder();
            buidlers[34] = new Block34Builder();
            buidlers[35] = new Block35Builder();
            buidlers[36] = new Block36Builder();
            buidlers[38] = new Block38Builder();
            buidlers[39] = new Block39Builder();
            buidlers[40] = new Block40Builder();
            buidlers[41] = new Block41Builder();
            buidlers[43] = new Block43Builder();
            buidlers[44] = new Block44Builder();
            buidlers[45] = new Block45Builder();
            buidlers[46] = new Block46Builder();
            buidlers[48] = new Block48Builder();
            buidlers[49] = new Block49Builder();
            buidlers[51] = new Block51Builder();
            buidlers[53] = new Block53Builder();
            buidlers[56] = new Block56Builder();
            buidlers[57] = new Block57Builder();
            buidlers[60] = new Block60Builder();
            buidlers[61] = new Block61Builder();
            buidlers[62] = new Block62Builder();
            buidlers[63] = new Block63Builder();
            // Slots 64 to 66 get no builder, so lookups of those numbers return null.
            buidlers[67] = new Block67Builder();
            buidlers[68] = new Block68Builder();
            // Slot 71 is set before 69, and 75 before 74 just below. No index in this method is
            // assigned twice, so the order of these lines has no effect on the returned array.
            buidlers[71] = new Block71Builder();
            buidlers[69] = new Block69Builder();
            buidlers[72] = new Block72Builder();
            buidlers[73] = new Block73Builder();
            buidlers[75] = new Block75Builder();
            buidlers[74] = new Block74Builder();
            buidlers[79] = new Block79Builder();
            buidlers[80] = new Block80Builder();
            buidlers[82] = new Block82Builder();
            buidlers[83] = new Block83Builder();
            // The jump from 85 to 92 leaves slots 86 to 91 null.
            buidlers[85] = new Block85Builder();
            buidlers[92] = new Block92Builder();
            buidlers[93] = new Block93Builder();
            buidlers[94] = new Block94Builder();
            buidlers[95] = new Block95Builder();
            buidlers[96] = new Block96Builder();
            buidlers[97] = new Block97Builder();
            buidlers[98] = new Block98Builder();
            buidlers[99] = new Block99Builder();
            // Every number from 92 to 103 is filled with its own numbered builder class, an
            // unbroken run of twelve slots.
            buidlers[100] = new Block100Builder();
            buidlers[101] = new Block101Builder();
            buidlers[102] = new Block102Builder();
            buidlers[103] = new Block103Builder();
            // Slots 104 to 106 get no builder, so 103 is followed directly by 107.
            buidlers[107] = new Block107Builder();
            buidlers[108] = new Block108Builder();
            buidlers[109] = new Block109Builder();
            buidlers[110] = new Block110Builder();
            buidlers[112] = new Block112Builder();
            buidlers[113] = new Block113Builder();
            buidlers[114] = new Block114Builder();
            buidlers[115] = new Block115Builder();
            // Slot 116 uses the class named Block116Bulider, exactly as imported. A rename has to
            // change both the import and this line.
            buidlers[116] = new Block116Bulider();
            buidlers[119] = new Block119Builder();
            // Slot 120 reuses Block72Builder, the class at slot 72, so block 120 gets the same
            // builder class through its own instance.
            buidlers[120] = new Block72Builder();
            buidlers[121] = new Block121Builder();
            buidlers[124] = new Block124Builder();
            buidlers[125] = new Block125Builder();
            buidlers[126] = new Block126Builder();
            buidlers[127] = new Block127Builder();
            // Slot 128 takes Block23Builder. Slots 150 and 230 do as well, so four slots (23, 128,
            // 150 and 230) share this class, more than any other class in the table.
            buidlers[128] = new Block23Builder();
            buidlers[129] = new Block129Builder();
            buidlers[130] = new Block130Builder();
            // Slot 131 reuses Block36Builder from slot 36, so a change to that class changes how
            // both numbers are built.
            buidlers[131] = new Block36Builder();
            buidlers[132] = new Block132Builder();
            buidlers[133] = new Block133Builder();
            buidlers[134] = new Block134Builder();
            buidlers[135] = new Block135Builder();
            buidlers[137] = new Block137Builder();
            // Slot 139 reuses Block57Builder, while slots 136 and 138 on either side of 137 stay
            // null.
            buidlers[139] = new Block57Builder();
            buidlers[140] = new Block140Builder();
            buidlers[141] = new Block141Builder();
            buidlers[143] = new Block143Builder();
            buidlers[145] = new Block145Builder();
            buidlers[146] = new Block146Builder();
            buidlers[149] = new Block149Builder();
            // Second reuse of Block23Builder; slots 151 and 152 stay null.
            buidlers[150] = new Block23Builder();
            buidlers[153] = new Block153Builder();
            buidlers[155] = new Block155Builder();
            buidlers[156] = new Block156Builder();
            buidlers[157] = new Block157Builder();
            // Slots 158, 160 and 161 get no builder; 159 is filled further down.
            buidlers[162] = new Block162Builder();
            buidlers[163] = new Block163Builder();
            buidlers[165] = new Block165Builder();

            // Slot 159 is written after 165. Each index is written once, so this placement changes
            // nothing in the result.
            buidlers[159] = new Block159Builder();
            buidlers[166] = new Block166Builder();
            buidlers[167] = new Block167Builder();
            buidlers[169] = new Block169Builder();
            buidlers[170] = new Block170Builder();
            buidlers[171] = new Block171Builder();
            buidlers[172] = new Block172Builder();
            buidlers[173] = new Block173Builder();
            buidlers[175] = new Block175Builder();
            buidlers[177] = new Block177Builder();
            buidlers[178] = new Block178Bulider();
            buidlers[180] = new Block180Builder();
            buidlers[181] = new Block181Builder();
            buidlers[182] = new Block182Builder();
            // Slot 184 is the third slot using Block16Builder, after 16 and 33; slots 183 and 185
            // stay null.
            buidlers[184] = new Block16Builder();
            // Slot 188 is set ahead of 186 and 187. The array ends up the same because every index
            // is assigned only once.
            buidlers[188] = new Block188Builder();
            buidlers[186] = new Block186Builder();
            buidlers[187] = new Block187Builder();
            buidlers[191] = new Block191Builder();
            buidlers[194] = new Block194Builder();
            buidlers[195] = new Block195Builder();
            buidlers[196] = new Block196Builder();
            buidlers[197] = new Block197Builder();
            // Slot 198 reuses Block74Builder; slots 199 to 201 stay null.
            buidlers[198] = new Block74Builder();
            buidlers[202] = new Block202Builder();
            buidlers[203] = new Block203Builder();
            buidlers[204] = new Block204Builder();
            buidlers[207] = new Block207Builder();
            buidlers[208] = new Block208Builder();
            buidlers[210] = new Block210Builder();
            buidlers[211] = new Block211Builder();
            buidlers[213] = new Block213Bulider();
            buidlers[215] = new Block215Builder();
            buidlers[219] = new Block219Builder();
            buidlers[221] = new Block221Builder();
            // Slot 212 is written after 221 but before 220. The order does not matter because no
            // slot is overwritten. A new line that reused an existing index would silently replace
            // the earlier builder, so check that an index is free before adding it.
            buidlers[212] = new Block212Builder();
            buidlers[220] = new Block220Builder();
            buidlers[223] = new Block223Builder();
            buidlers[224] = new Block224Builder();
            buidlers[225] = new Block225Builder();
            buidlers[227] = new Block227Builder();
            // Slot 230 is the last reuse of Block23Builder. It is written before 228 and 229,
            // which follow after 232.
            buidlers[230] = new Block23Builder();
            buidlers[231] = new Block231Builder();
            buidlers[232] = new Block232Builder();
            // Slots 228 and 229 come after 232 in the listing but land in their own cells, so the
            // final array is the same either way.
            buidlers[228] = new Block228Builder();
            buidlers[229] = new Block229Builder();
            buidlers[234] = new Block234Builder();
            buidlers[235] = new Block235Builder();
            buidlers[236] = new Block236Builder();
            buidlers[238] = new Block238Builder();
            buidlers[239] = new Block239Builder();
            buidlers[240] = new Block240Builder();
            buidlers[241] = new Block241Builder();
            buidlers[242] = new Block242Builder();
            buidlers[243] = new Block243Builder();
            buidlers[244] = new Block244Builder();
            buidlers[247] = new Block247Builder();
            buidlers[249] = new Block249Builder();
            buidlers[250] = new Block250Builder();
            buidlers[251] = new Block251Builder();
            buidlers[254] = new Block254Builder();
            buidlers[255] = new Block255Builder();
            // Slot 261 is written before 258; slots 256, 257, 259 and 260 stay null.
            buidlers[261] = new Block261Builder();
            buidlers[258] = new Block258Builder();
            buidlers[263] = new Block263Builder();
            // The gap from 264 to 268 leaves five null slots between 263 and 269.
            buidlers[269] = new Block269Builder();
            buidlers[270] = new Block270Builder();
            buidlers[274] = new Block274Builder();
            buidlers[275] = new Block275Builder();
            buidlers[276] = new Block276Builder();
            buidlers[277] = new Block277Builder();
            buidlers[279] = new Block279Builder();
            buidlers[282] = new Block282Builder();
            buidlers[283] = new Block283Builder();
            buidlers[285] = new Block285Builder();
            // Slot 286 takes Block3Builder, the class that MainBaseBlockManager puts at slot 3.
            // Slot 3 is null in this array, so here the class appears only at 286.
            buidlers[286] = new Block3Builder();
            buidlers[288] = new Block288Builder();
            // Slot 289 reuses Block12Builder from slot 12; slot 290 stays null.
            buidlers[289] = new Block12Builder();
            buidlers[291] = new Block291Builder();
            buidlers[292] = new Block292Builder();
            // Slots 291 to 298 form an unbroken run, each with its own numbered builder class.
            buidlers[293] = new Block293Builder();
            buidlers[294] = new Block294Builder();
            buidlers[295] = new Block295Builder();
            buidlers[296] = new Block296Builder();
            buidlers[297] = new Block297Builder();
            buidlers[298] = new Block298Builder();
            buidlers[300] = new Block300Builder();
            buidlers[301] = new Block301Builder();
            buidlers[303] = new Block303Builder();
            buidlers[304] = new Block304Builder();
            // After 304 the table thins out: 310, 313, 316 and 321 each stand alone, with null
            // slots between them.
            buidlers[310] = new Block310Builder();
            buidlers[313] = new Block313Builder();
            buidlers[316] = new Block316Builder();
            buidlers[321] = new Block321Builder();
            // Slot 326 is assigned before 324 and 325, which has no effect on the final array.
            buidlers[326] = new Block326Builder();
            buidlers[324] = new Block324Builder();
            buidlers[325] = new Block325Builder();

            buidlers[327] = new Block327Builder();
            // Slot 332 reuses Block170Builder, and 329 just below reuses Block13Builder. They are
            // written in descending order, which changes nothing since neither index is assigned
            // anywhere else.
            buidlers[332] = new Block170Builder();
            buidlers[329] = new Block13Builder();

            // The last three slots, 335, 343 and 349, are far apart. 349 is the highest filled
            // index, so any number above it maps to null.
            buidlers[335] = new Block335Builder();
            buidlers[343] = new Block343Builder();
            buidlers[349] = new Block349Builder();

        // The caller receives the whole array, null slots included. Because the array is built
        // fresh on each call, changes a caller makes to it never reach later calls to get.
        return buidlers;
    }
}
