/*
 * Holds integer event identifiers as compile-time constants in two nested holders: DEFAULT, with
 * its own values, and CUSTOM, which extends the base CUSTOM so that its inherited identifiers and
 * the new one are reachable through one name. Every field is a static final int with a constant
 * initializer. Callers can therefore use the fields as switch case labels, and the values are
 * copied into calling code at compile time, so changing a number means rebuilding every user.
 * Within DEFAULT each EVENT_n constant holds n, and no two constants share a value.
 */
package org.velreren.card.v3.event;

/**
 * Being final, this class cannot be subclassed. Its nested DEFAULT and CUSTOM hide any same-named
 * nested classes of the base EventID, so references made through this class get these versions.
 */
public final class EventID extends org.velreren.basecard.v3.event.EventID {

    /**
     * DEFAULT declares no superclass, so only the constants written here are reachable through it,
     * unlike CUSTOM below. Its values run from -100 through 10014, with many numbers unused.
     */
    public static class DEFAULT {

        /**
         * This is the only negative value and the only constant not named after its number, so it
         * cannot collide with any numbered EVENT_ constant.
         */
        public static final int EVENT_TRIGGER_PINGBACK = -100;

        /**
         * Zero is a real identifier here, so code switching over these values cannot treat zero as
         * a no-event marker.
         */
        public static final int EVENT_0 = 0;

        /**
         * The 3xx run is not contiguous: for example 326, 331 and 335 have no constant, so a value
         * computed by arithmetic on a neighbour may not match any name here.
         */
        public static final int EVENT_301 = 301;
        public static final int EVENT_302 = 302;
        public static final int EVENT_303 = 303;
        public static final int EVENT_304 = 304;
        public static final int EVENT_305 = 305;
        public static final int EVENT_306 = 306;
        public static final int EVENT_307 = 307;
        public static final int EVENT_308 = 308;
        public static final int EVENT_309 = 309;
        public static final int EVENT_310 = 310;
        public static final int EVENT_311 = 311;
        public static final int EVENT_312 = 312;
        public static final int EVENT_313 = 313;
        public static final int EVENT_314 = 314;
        public static final int EVENT_315 = 315;
        public static final int EVENT_316 = 316;
        public static final int EVENT_317 = 317;
        public static final int EVENT_318 = 318;
        public static final int EVENT_319 = 319;
        public static final int EVENT_320 = 320;
        public static final int EVENT_321 = 321;
        public static final int EVENT_322 = 322;
        public static final int EVENT_323 = 323;
        public static final int EVENT_324 = 324;
        public static final int EVENT_325 = 325;
        public static final int EVENT_327 = 327;
        public static final int EVENT_328 = 328;
        public static final int EVENT_329 = 329;
        public static final int EVENT_330 = 330;
        public static final int EVENT_332 = 332;
        public static final int EVENT_333 = 333;
        public static final int EVENT_334 = 334;
        public static final int EVENT_336 = 336;
        public static final int EVENT_337 = 337;
        public static final int EVENT_338 = 338;
        public static final int EVENT_339 = 339;
        public static final int EVENT_340 = 340;
        public static final int EVENT_341 = 341;
        public static final int EVENT_342 = 342;
        public static final int EVENT_343 = 343;
        public static final int EVENT_345 = 345;
        public static final int EVENT_346 = 346;
        public static final int EVENT_348 = 348;
        public static final int EVENT_349 = 349;
        public static final int EVENT_350 = 350;
        public static final int EVENT_351 = 351;
        public static final int EVENT_354 = 354;
        public static final int EVENT_355 = 355;
        public static final int EVENT_356 = 356;
        public static final int EVENT_357 = 357;
        public static final int EVENT_358 = 358;
        public static final int EVENT_359 = 359;
        public static final int EVENT_360 = 360;
        public static final int EVENT_362 = 362;
        public static final int EVENT_369 = 369;
        public static final int EVENT_371 = 371;
        public static final int EVENT_373 = 373;
        public static final int EVENT_374 = 374;
        public static final int EVENT_375 = 375;
        public static final int EVENT_377 = 377;
        public static final int EVENT_379 = 379;
        public static final int EVENT_380 = 380;
        public static final int EVENT_381 = 381;
        public static final int EVENT_382 = 382;
        public static final int EVENT_383 = 383;
        public static final int EVENT_384 = 384;
        public static final int EVENT_385 = 385;
        public static final int EVENT_386 = 386;
        public static final int EVENT_387 = 387;
        public static final int EVENT_388 = 388;
        public static final int EVENT_389 = 389;
        public static final int EVENT_390 = 390;

        /**
         * Numbers 391 to 393 and 397 are skipped in this stretch.
         */
        public static final int EVENT_394 = 394;
        public static final int EVENT_395 = 395;
        public static final int EVENT_396 = 396;
        public static final int EVENT_398 = 398;
        public static final int EVENT_399 = 399;

        /**
         * The 4xx run starts at 401, and 400 has no constant.
         */
        public static final int EVENT_401 = 401;
        public static final int EVENT_402 = 402;
        public static final int EVENT_403 = 403;
        public static final int EVENT_404 = 404;

        /**
         * The constant for 410 is spelled EVNET_410 and is declared ahead of EVENT_409, so code
         * referring to 410 must use that exact name; EVENT_410 does not exist in this class.
         */
        public static final int EVNET_410 = 410;
        public static final int EVENT_409 = 409;
        public static final int EVENT_411 = 411;
        public static final int EVENT_412 = 412;
        public static final int EVENT_413 = 413;
        public static final int EVENT_414 = 414;
        public static final int EVENT_415 = 415;
        public static final int EVENT_420 = 420;
        public static final int EVENT_421 = 421;
        public static final int EVENT_422 = 422;
        public static final int EVENT_423 = 423;
        public static final int EVENT_424 = 424;
        public static final int EVENT_425 = 425;
        public static final int EVENT_428 = 428;
        public static final int EVENT_433 = 433;


        /**
         * The 5xx run starts at 501 and skips 504. Declaration order does not matter, because each
         * value is fixed by its own initializer.
         */
        public static final int EVENT_501 = 501;
        public static final int EVENT_502 = 502;
        public static final int EVENT_503 = 503;
        public static final int EVENT_505 = 505;
        public static final int EVENT_506 = 506;
        public static final int EVENT_507 = 507;
        public static final int EVENT_508 = 508;
        public static final int EVENT_509 = 509;
        public static final int EVENT_510 = 510;
        public static final int EVENT_511 = 511;
        public static final int EVENT_512 = 512;
        public static final int EVENT_513 = 513;
        public static final int EVENT_514 = 514;
        public static final int EVENT_515 = 515;
        public static final int EVENT_516 = 516;
        public static final int EVENT_517 = 517;
        public static final int EVENT_518 = 518;
        public static final int EVENT_519 = 519;
        public static final int EVENT_520 = 520;

        /**
         * The 5xx run continues here, with 536 to 538, 540, 541 and 550 absent.
         */
        public static final int EVENT_521 = 521;
        public static final int EVENT_522 = 522;
        public static final int EVENT_523 = 523;
        public static final int EVENT_524 = 524;
        public static final int EVENT_525 = 525;
        public static final int EVENT_526 = 526;
        public static final int EVENT_527 = 527;
        public static final int EVENT_528 = 528;
        public static final int EVENT_529 = 529;
        public static final int EVENT_530 = 530;
        public static final int EVENT_531 = 531;
        public static final int EVENT_532 = 532;
        public static final int EVENT_533 = 533;
        public static final int EVENT_534 = 534;
        public static final int EVENT_535 = 535;
        public static final int EVENT_539 = 539;
        public static final int EVENT_542 = 542;
        public static final int EVENT_543 = 543;
        public static final int EVENT_544 = 544;
        public static final int EVENT_545 = 545;
        public static final int EVENT_546 = 546;
        public static final int EVENT_547 = 547;
        public static final int EVENT_548 = 548;
        public static final int EVENT_549 = 549;
        public static final int EVENT_551 = 551;
        public static final int EVENT_552 = 552;
        public static final int EVENT_553 = 553;
        public static final int EVENT_554 = 554;
        public static final int EVENT_555 = 555;
        public static final int EVENT_556 = 556;
        public static final int EVENT_557 = 557;
        public static final int EVENT_558 = 558;
        public static final int EVENT_559 = 559;
        public static final int EVENT_560 = 560;
        public static final int EVENT_561 = 561;
        public static final int EVENT_562 = 562;
        public static final int EVENT_563 = 563;
        public static final int EVENT_564 = 564;
        public static final int EVENT_565 = 565;
        public static final int EVENT_566 = 566;
        public static final int EVENT_567 = 567;
        public static final int EVENT_568 = 568;
        public static final int EVENT_569 = 569;
        public static final int EVENT_570 = 570;
        public static final int EVENT_571 = 571;
        public static final int EVENT_572 = 572;
        public static final int EVENT_573 = 573;
        /**
         * 583 stands apart: no constant exists for 574 through 582.
         */
        public static final int EVENT_583 = 583;

        /**
         * A separate five-digit range, 10001 to 10014 with no gaps, lies far above the three-digit
         * values, so the two ranges cannot overlap.
         */
        public static final int EVENT_10001 = 10001;
        public static final int EVENT_10002 = 10002;
        public static final int EVENT_10003 = 10003;
        public static final int EVENT_10004 = 10004;
        public static final int EVENT_10005 = 10005;
        public static final int EVENT_10006 = 10006;
        public static final int EVENT_10007 = 10007;
        public static final int EVENT_10008 = 10008;
        public static final int EVENT_10009 = 10009;
        public static final int EVENT_10010 = 10010;
        public static final int EVENT_10011 = 10011;
        public static final int EVENT_10012 = 10012;
        public static final int EVENT_10013 = 10013;
        public static final int EVENT_10014 = 10014;
    }

    /**
     * Extending the base CUSTOM keeps the identifiers declared there reachable as EventID.CUSTOM.X
     * through this class while it adds its own. A field here with the same name as a base field
     * would hide the base one.
     */
    public static class CUSTOM extends org.velreren.basecard.v3.event.EventID.CUSTOM {

        /**
         * DEFAULT declares no 101, yet DEFAULT and CUSTOM are separate holders, so code comparing
         * raw ints must know which holder a value came from.
         */
        public static final int EVENT_101 = 101;
    }
}
