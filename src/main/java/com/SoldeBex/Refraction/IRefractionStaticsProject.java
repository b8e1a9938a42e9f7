package com.SoldeBex.Refraction;

/** A refraction-statics project that the plug-ins work on */
public interface IRefractionStaticsProject
{
}
