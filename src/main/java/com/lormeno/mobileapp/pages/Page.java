package com.lormeno.mobileapp.pages;

/** A screen built from a page config (as opposed to a module). */
public interface Page
{
}
