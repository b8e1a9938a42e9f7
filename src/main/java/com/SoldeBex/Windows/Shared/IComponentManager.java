package com.SoldeBex.Windows.Shared;

/** The application's manager of its window components */
public interface IComponentManager
{
}
